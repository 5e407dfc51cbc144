package com.pridelia

/**
 * Single process-wide instance holding the bills of the last transaction-history request
 * (RequestsUser.hoTransactionHistoryGETRequest or swTransactionHistoryGETRequest). The lists run
 * in parallel, one index per bill. Amounts are in cents; timestamps are in seconds. Only the
 * homeowner history fills the card lists.
 */
object Transactions {

    var basePriceList = mutableListOf<Int>()
    var billTimestampList = mutableListOf<Long>()
    var cardBrandList = mutableListOf<String>()
    var cardExpMonthList = mutableListOf<String>()
    var cardExpYearList = mutableListOf<String>()
    var cardIdList = mutableListOf<String>()
    var cardLastFourList = mutableListOf<String>()
    var cardZipCodeList = mutableListOf<String>()
    var homeownerIdList = mutableListOf<Int>()
    var jobIdList = mutableListOf<Int>()
    var jobOptionList = mutableListOf<String>()
    var platformCommissionList = mutableListOf<Int>()
    var platformServiceFeeList = mutableListOf<Int>()
    var sydeWyrkerCutList = mutableListOf<Double>()
    var sydeWyrkerIdList = mutableListOf<Int>()
    var taxesChargedList = mutableListOf<Int>()
    var taxRateList = mutableListOf<Int>()
    var totalChargedList = mutableListOf<Int>()

    /**
     * Empties every list in place, the card lists included.
     */
    fun clearBill() {
        basePriceList.clear()
        billTimestampList.clear()
        cardBrandList.clear()
        cardExpMonthList.clear()
        cardExpYearList.clear()
        cardIdList.clear()
        cardLastFourList.clear()
        cardZipCodeList.clear()
        homeownerIdList.clear()
        jobIdList.clear()
        jobOptionList.clear()
        platformCommissionList.clear()
        platformServiceFeeList.clear()
        sydeWyrkerCutList.clear()
        sydeWyrkerIdList.clear()
        taxesChargedList.clear()
        taxRateList.clear()
        totalChargedList.clear()
    }
}
