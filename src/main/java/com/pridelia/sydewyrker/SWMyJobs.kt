/*
 * Holds job data in one shared in-memory store, split into three groups of 24 mutable lists each:
 * current, past and marketplace, marked by the name prefix. Each group has the same fields, one
 * list per field, and a matching clear method that empties all 24 lists of that group at once.
 * Code elsewhere fills the lists. When the values for one job are appended to every list of a
 * group, that job is read back by the same index in each list. Clearing a whole group before
 * refilling it keeps those indices in step.
 */
package com.pridelia.sydewyrker

/**
 * As a Kotlin object there is exactly one instance, created on first access, so every caller reads
 * and writes the same lists.
 */
object SWMyJobs {
    // current
    var currentAddressLineOne = mutableListOf<String>()
    var currentAddressLineTwo = mutableListOf<String>()
    var currentAddressCity = mutableListOf<String>()
    var currentAddressState = mutableListOf<String>()
    var currentAddressZip = mutableListOf<String>()
    /**
     * Coordinates are Double, as is the distance field below, so fractional values are kept as
     * they are.
     */
    var currentAddressLatitude = mutableListOf<Double>()
    var currentAddressLongitude = mutableListOf<Double>()
    var currentJobDescription = mutableListOf<String>()
    /**
     * Each entry here is itself a list of string lists, so one job can carry several groups of
     * dates. Clearing the outer list drops those inner lists from this object without emptying
     * them, and any other holder of an inner list still sees its contents.
     */
    var currentServiceDates = mutableListOf<MutableList<MutableList<String>>>()
    var currentServiceTimeframes = mutableListOf<MutableList<MutableList<String>>>()
    /**
     * Job IDs are held as Int while option IDs below are String, so matching one against the other
     * needs a conversion.
     */
    var currentJobID = mutableListOf<Int>()
    var currentOptionCategory = mutableListOf<String>()
    var currentOptionDescription = mutableListOf<String>()
    var currentOptionID = mutableListOf<String>()
    var currentOptionType = mutableListOf<String>()
    /**
     * Each entry is a list of strings, so a job may have zero or more photo strings.
     */
    var currentPhotos = mutableListOf<MutableList<String>>()
    var currentStatus = mutableListOf<String>()
    var currentSydewyrkerStatus = mutableListOf<String>()
    var currentConnectPhoneNumber = mutableListOf<String>()
    var currentCompletedDate = mutableListOf<String>()
    var currentDistanceInMiles = mutableListOf<Double>()
    /**
     * The three money fields are Int, so they hold whole numbers only.
     */
    var currentBasePrice = mutableListOf<Int>()
    var currentPlatformCommission = mutableListOf<Int>()
    var currentSydeWyrkerCut = mutableListOf<Int>()

    // past
    var pastAddressLineOne = mutableListOf<String>()
    var pastAddressLineTwo = mutableListOf<String>()
    var pastAddressCity = mutableListOf<String>()
    var pastAddressState = mutableListOf<String>()
    var pastAddressZip = mutableListOf<String>()
    var pastAddressLatitude = mutableListOf<Double>()
    var pastAddressLongitude = mutableListOf<Double>()
    var pastJobDescription = mutableListOf<String>()
    var pastServiceDates = mutableListOf<MutableList<MutableList<String>>>()
    var pastServiceTimeframes = mutableListOf<MutableList<MutableList<String>>>()
    var pastJobID = mutableListOf<Int>()
    var pastOptionCategory = mutableListOf<String>()
    var pastOptionDescription = mutableListOf<String>()
    var pastOptionID = mutableListOf<String>()
    var pastOptionType = mutableListOf<String>()
    var pastPhotos = mutableListOf<MutableList<String>>()
    var pastStatus = mutableListOf<String>()
    var pastSydewyrkerStatus = mutableListOf<String>()
    var pastConnectPhoneNumber = mutableListOf<String>()
    var pastCompletedDate = mutableListOf<String>()
    var pastDistanceInMiles = mutableListOf<Double>()
    var pastBasePrice = mutableListOf<Int>()
    var pastPlatformCommission = mutableListOf<Int>()
    var pastSydeWyrkerCut = mutableListOf<Int>()

    // marketplace
    var marketplaceAddressLineOne = mutableListOf<String>()
    var marketplaceAddressLineTwo = mutableListOf<String>()
    var marketplaceAddressCity = mutableListOf<String>()
    var marketplaceAddressState = mutableListOf<String>()
    var marketplaceAddressZip = mutableListOf<String>()
    var marketplaceAddressLatitude = mutableListOf<Double>()
    var marketplaceAddressLongitude = mutableListOf<Double>()
    var marketplaceJobDescription = mutableListOf<String>()
    var marketplaceServiceDates = mutableListOf<MutableList<MutableList<String>>>()
    var marketplaceServiceTimeframes = mutableListOf<MutableList<MutableList<String>>>()
    var marketplaceJobID = mutableListOf<Int>()
    var marketplaceOptionCategory = mutableListOf<String>()
    var marketplaceOptionDescription = mutableListOf<String>()
    var marketplaceOptionID = mutableListOf<String>()
    var marketplaceOptionType = mutableListOf<String>()
    var marketplacePhotos = mutableListOf<MutableList<String>>()
    var marketplaceStatus = mutableListOf<String>()
    var marketplaceSydewyrkerStatus = mutableListOf<String>()
    var marketplaceConnectPhoneNumber = mutableListOf<String>()
    var marketplaceCompletedDate = mutableListOf<String>()
    var marketplaceDistanceInMiles = mutableListOf<Double>()
    var marketplaceBasePrice = mutableListOf<Int>()
    var marketplacePlatformCommission = mutableListOf<Int>()
    var marketplaceSydeWyrkerCut = mutableListOf<Int>()

    /**
     * Calls clear() on each of the 24 current lists in place, so any other reference to one of
     * these lists also sees it empty. On lists that are already empty it changes nothing.
     */
    fun clearCurrentJobs() {
        currentAddressLineOne.clear()
        currentAddressLineTwo.clear()
        currentAddressCity.clear()
        currentAddressState.clear()
        currentAddressZip.clear()
        currentAddressLatitude.clear()
        currentAddressLongitude.clear()
        currentJobDescription.clear()
        currentServiceDates.clear()
        currentServiceTimeframes.clear()
        currentJobID.clear()
        currentOptionCategory.clear()
        currentOptionDescription.clear()
        currentOptionID.clear()
        currentOptionType.clear()
        currentPhotos.clear()
        currentStatus.clear()
        currentSydewyrkerStatus.clear()
        currentConnectPhoneNumber.clear()
        currentCompletedDate.clear()
        currentDistanceInMiles.clear()
        currentBasePrice.clear()
        currentPlatformCommission.clear()
        currentSydeWyrkerCut.clear()
    }

    /**
     * Works like clearCurrentJobs but for the past group, and leaves the current and marketplace
     * lists untouched.
     */
    fun clearPastJobs() {
        pastAddressLineOne.clear()
        pastAddressLineTwo.clear()
        pastAddressCity.clear()
        pastAddressState.clear()
        pastAddressZip.clear()
        pastAddressLatitude.clear()
        pastAddressLongitude.clear()
        pastJobDescription.clear()
        pastServiceDates.clear()
        pastServiceTimeframes.clear()
        pastJobID.clear()
        pastOptionCategory.clear()
        pastOptionDescription.clear()
        pastOptionID.clear()
        pastOptionType.clear()
        pastPhotos.clear()
        pastStatus.clear()
        pastSydewyrkerStatus.clear()
        pastConnectPhoneNumber.clear()
        pastCompletedDate.clear()
        pastDistanceInMiles.clear()
        pastBasePrice.clear()
        pastPlatformCommission.clear()
        pastSydeWyrkerCut.clear()
    }

    /**
     * Empties the marketplace group only. A field added to the groups must also be added here and
     * in the other two clear methods. Otherwise its list keeps stale entries after a clear and
     * falls out of step with the others.
     */
    fun clearMarketplaceJobs() {
        marketplaceAddressLineOne.clear()
        marketplaceAddressLineTwo.clear()
        marketplaceAddressCity.clear()
        marketplaceAddressState.clear()
        marketplaceAddressZip.clear()
        marketplaceAddressLatitude.clear()
        marketplaceAddressLongitude.clear()
        marketplaceJobDescription.clear()
        marketplaceServiceDates.clear()
        marketplaceServiceTimeframes.clear()
        marketplaceJobID.clear()
        marketplaceOptionCategory.clear()
        marketplaceOptionDescription.clear()
        marketplaceOptionID.clear()
        marketplaceOptionType.clear()
        marketplacePhotos.clear()
        marketplaceStatus.clear()
        marketplaceSydewyrkerStatus.clear()
        marketplaceConnectPhoneNumber.clear()
        marketplaceCompletedDate.clear()
        marketplaceDistanceInMiles.clear()
        marketplaceBasePrice.clear()
        marketplacePlatformCommission.clear()
        marketplaceSydeWyrkerCut.clear()
    }
}
