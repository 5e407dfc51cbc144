package com.pridelia

/**
 * Single process-wide instance holding the user's saved addresses, filled by
 * RequestsUser.savedAddressesGETRequest. The lists run in parallel: one index across all of them
 * describes one address. The temp lists receive the same entries as the main ones.
 */
object SavedAddresses {

    var addressNicknameList = mutableListOf<String>()
    var addressLineOneList = mutableListOf<String>()
    var addressLineTwoList = mutableListOf<String>()
    var addressCityList = mutableListOf<String>()
    var addressStateList = mutableListOf<String>()
    var addressZipList = mutableListOf<String>()
    var addressLatitudeList = mutableListOf<Double>()
    var addressLongitudeList = mutableListOf<Double>()

    var tempAddressNicknameList = mutableListOf<String>()
    var tempAddressLineOneList = mutableListOf<String>()
    var tempAddressLineTwoList = mutableListOf<String>()
    var tempAddressCityList = mutableListOf<String>()
    var tempAddressStateList = mutableListOf<String>()
    var tempAddressZipList = mutableListOf<String>()
    var tempAddressLatitudeList = mutableListOf<Double>()
    var tempAddressLongitudeList = mutableListOf<Double>()

    /**
     * Empties the main lists in place.
     */
    fun clearAddresses() {
        addressNicknameList.clear()
        addressLineOneList.clear()
        addressLineTwoList.clear()
        addressCityList.clear()
        addressStateList.clear()
        addressZipList.clear()
        addressLatitudeList.clear()
        addressLongitudeList.clear()
    }

    /**
     * Empties the temp lists in place.
     */
    fun clearTempAddresses() {
        tempAddressNicknameList.clear()
        tempAddressLineOneList.clear()
        tempAddressLineTwoList.clear()
        tempAddressCityList.clear()
        tempAddressStateList.clear()
        tempAddressZipList.clear()
        tempAddressLatitudeList.clear()
        tempAddressLongitudeList.clear()
    }
}
