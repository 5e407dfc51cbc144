/*
 * Keeps one process-wide set of payment card fields: six lists, one per card attribute, and six
 * single-value fields for one card. clearCreditCard puts the single fields back to empty strings
 * and zeros, while clearCreditCards empties every list and leaves the single fields alone.
 */
package com.pridelia

object PaymentOptions {

    var brandList: MutableList<String> = mutableListOf()
    var cardIdList: MutableList<String> = mutableListOf()
    var expMonthList: MutableList<Int> = mutableListOf()
    var expYearList: MutableList<Int> = mutableListOf()
    var lastFourList: MutableList<String> = mutableListOf()
    var zipCodeList: MutableList<String> = mutableListOf()

    var brand: String = ""
    var cardId: String = ""
    var expMonth: Int = 0
    var expYear: Int = 0
    var lastFour: String = ""
    var zipCode: String = ""

    fun clearCreditCard() {
        brand = ""
        cardId = ""
        expMonth = 0
        expYear = 0
        lastFour = ""
        zipCode = ""
    }

    fun clearCreditCards() {
        brandList.clear()
        cardIdList.clear()
        expMonthList.clear()
        expYearList.clear()
        lastFourList.clear()
        zipCodeList.clear()
    }

}
