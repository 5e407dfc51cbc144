/*
 * Holds the homeowner's job data as one list per attribute, split into a current group and a past
 * group that share the same attributes. A job is not stored as one object: it is read by taking
 * the same index from each list of its group. Nothing here adds entries or checks that the lists
 * have equal lengths, so code that fills them must append to every list of a group for each job,
 * or the indexes drift apart. The two clear functions each empty one whole group, so one group can
 * be reset before a refill without touching the other.
 */
package com.pridelia.homeowner

/**
 * Being a Kotlin object, this is a single shared instance for the process, so every caller that
 * reads or changes these lists sees the same contents.
 */
object HOMyJobs {

    /**
     * Each address part has its own list, so the full address of job i is element i of these five
     * lists read together.
     */
    var currentAddressLineOne : MutableList<String> = ArrayList()
    var currentAddressLineTwo : MutableList<String> = ArrayList()
    var currentAddressCity : MutableList<String> = ArrayList()
    var currentAddressState : MutableList<String> = ArrayList()
    var currentAddressZip : MutableList<String> = ArrayList()

    /**
     * Coordinates sit in Double lists beside the text address, at the same index as the job they
     * belong to.
     */
    var currentAddressLatitude : MutableList<Double> = ArrayList()
    var currentAddressLongitude : MutableList<Double> = ArrayList()


    var currentCreatedDate : MutableList<String> = ArrayList()
    var currentCompletedDate : MutableList<String> = ArrayList()
    var currentJobDescription : MutableList<String> = ArrayList()


    /**
     * Three levels deep: the outer list has one entry per job, and each entry is itself a list of
     * string lists, so one job can carry several groups of strings. currentServiceTimeframes below
     * has the same shape, and so do the past versions.
     */
    var currentServiceDates : MutableList<MutableList<MutableList<String>>> = ArrayList()

    var currentServiceTimeframes : MutableList<MutableList<MutableList<String>>> = ArrayList()


    var currentHasHireRequest : MutableList<Boolean> = ArrayList()
    var currentHasCompletedReview : MutableList<Boolean> = ArrayList()


    var currentJobID : MutableList<Int> = ArrayList()
    var currentOptionCategory: MutableList<String> = ArrayList()
    var currentOptionDescription: MutableList<String> = ArrayList()
    var currentOptionID: MutableList<String> = ArrayList()
    var currentOptionType: MutableList<String> = ArrayList()
    /**
     * Holds one inner list per job, so a job can hold any number of photo strings, including none.
     */
    var currentPhotos: MutableList<MutableList<String>> = ArrayList()
    var currentStatus: MutableList<String> = ArrayList()
    var currentSubStatus: MutableList<String> = ArrayList()
    var currentSydewyrkerId: MutableList<String> = ArrayList()
    var currentConnectPhoneNumber: MutableList<String> = ArrayList()
    var currentCreditCardBrand: MutableList<String> = ArrayList()
    var currentCreditCardExpMonth: MutableList<Int> = ArrayList()
    var currentCreditCardExpYear: MutableList<Int> = ArrayList()
    var currentCreditCardId: MutableList<String> = ArrayList()
    var currentCreditCardLastFour: MutableList<String> = ArrayList()
    var currentCreditCardZipCode: MutableList<String> = ArrayList()

    /**
     * The quote amounts are Int lists, so they hold whole numbers only, and the code that fills or
     * shows them decides the unit.
     */
    var currentQuoteBasePrice: MutableList<Int> = ArrayList()
    var currentQuotePlatformServiceFee: MutableList<Int> = ArrayList()
    var currentQuoteTaxRate: MutableList<Int> = ArrayList()
    var currentQuoteTaxesCharged: MutableList<Int> = ArrayList()
    var currentQuoteTotalCharged: MutableList<Int> = ArrayList()





    /**
     * The past group repeats every current attribute with the same types, so a past job uses the
     * same layout and the same rule of reading one index across all lists.
     */
    var pastAddressLineOne : MutableList<String> = ArrayList()
    var pastAddressLineTwo : MutableList<String> = ArrayList()
    var pastAddressCity : MutableList<String> = ArrayList()
    var pastAddressState : MutableList<String> = ArrayList()
    var pastAddressZip : MutableList<String> = ArrayList()

    var pastAddressLatitude : MutableList<Double> = ArrayList()
    var pastAddressLongitude : MutableList<Double> = ArrayList()

    var pastCreatedDate : MutableList<String> = ArrayList()
    var pastCompletedDate : MutableList<String> = ArrayList()
    var pastJobDescription : MutableList<String> = ArrayList()

    var pastServiceDates : MutableList<MutableList<MutableList<String>>> = ArrayList()

    var pastServiceTimeframes : MutableList<MutableList<MutableList<String>>> = ArrayList()

    var pastHasHireRequest : MutableList<Boolean> = ArrayList()
    var pastHasCompletedReview : MutableList<Boolean> = ArrayList()


    var pastJobID : MutableList<Int> = ArrayList()
    var pastOptionCategory: MutableList<String> = ArrayList()
    var pastOptionDescription: MutableList<String> = ArrayList()
    var pastOptionID: MutableList<String> = ArrayList()
    var pastOptionType: MutableList<String> = ArrayList()
    var pastPhotos: MutableList<MutableList<String>> = ArrayList()
    var pastStatus: MutableList<String> = ArrayList()
    var pastSubStatus: MutableList<String> = ArrayList()
    var pastSydewyrkerId: MutableList<String> = ArrayList()
    var pastConnectPhoneNumber: MutableList<String> = ArrayList()
    var pastCreditCardBrand: MutableList<String> = ArrayList()
    var pastCreditCardExpMonth: MutableList<Int> = ArrayList()
    var pastCreditCardExpYear: MutableList<Int> = ArrayList()
    var pastCreditCardId: MutableList<String> = ArrayList()
    var pastCreditCardLastFour: MutableList<String> = ArrayList()

    var pastCreditCardZipCode: MutableList<String> = ArrayList()

    var pastQuoteBasePrice: MutableList<Int> = ArrayList()
    var pastQuotePlatformServiceFee: MutableList<Int> = ArrayList()
    var pastQuoteTaxRate: MutableList<Int> = ArrayList()
    var pastQuoteTaxesCharged: MutableList<Int> = ArrayList()
    var pastQuoteTotalCharged: MutableList<Int> = ArrayList()

    /**
     * Empties every current list in place with clear() rather than assigning new lists, so any
     * other code holding a reference to one of these lists also sees it empty. The past lists are
     * left as they are. Because the fields are var, a list assigned from elsewhere after a caller
     * took a reference to the old one is what gets cleared, not the old one.
     */
    fun clearCurrentJobs(){

        currentAddressLineOne.clear()
        currentAddressLineTwo.clear()
        currentAddressCity.clear()
        currentAddressState.clear()
        currentAddressZip.clear()

        currentAddressLatitude.clear()
        currentAddressLongitude.clear()

        currentCreatedDate.clear()
        currentCompletedDate.clear()
        currentJobDescription.clear()

        currentServiceDates.clear()

        currentServiceTimeframes.clear()

        currentHasHireRequest.clear()
        currentHasCompletedReview.clear()

        currentJobID.clear()
        currentOptionCategory.clear()
        currentOptionDescription.clear()
        currentOptionID.clear()
        currentOptionType.clear()
        currentPhotos.clear()
        currentStatus.clear()
        currentSubStatus.clear()
        currentSydewyrkerId.clear()
        currentConnectPhoneNumber.clear()
        currentCreditCardBrand.clear()
        currentCreditCardExpMonth.clear()
        currentCreditCardExpYear.clear()
        currentCreditCardId.clear()
        currentCreditCardLastFour.clear()
        currentCreditCardZipCode.clear()

        currentQuoteBasePrice.clear()
        currentQuotePlatformServiceFee.clear()
        currentQuoteTaxRate.clear()
        currentQuoteTaxesCharged.clear()
        currentQuoteTotalCharged.clear()

    }

    /**
     * Does for the past group what clearCurrentJobs does for the current one, covering each past
     * list. After it returns every past list has size zero, and the current group is unchanged.
     */
    fun clearPastJobs(){
        pastAddressLineOne.clear()
        pastAddressLineTwo.clear()
        pastAddressCity.clear()
        pastAddressState.clear()
        pastAddressZip.clear()

        pastAddressLatitude.clear()
        pastAddressLongitude.clear()

        pastCreatedDate.clear()
        pastCompletedDate.clear()
        pastJobDescription.clear()

        pastServiceDates.clear()

        pastServiceTimeframes.clear()

        pastHasHireRequest.clear()
        pastHasCompletedReview.clear()

        pastJobID.clear()
        pastOptionCategory.clear()
        pastOptionDescription.clear()
        pastOptionID.clear()
        pastOptionType.clear()
        pastPhotos.clear()
        pastStatus.clear()
        pastSubStatus.clear()
        pastSydewyrkerId.clear()
        pastConnectPhoneNumber.clear()
        pastCreditCardBrand.clear()
        pastCreditCardExpMonth.clear()
        pastCreditCardExpYear.clear()
        pastCreditCardId.clear()
        pastCreditCardLastFour.clear()
        pastCreditCardZipCode.clear()

        pastQuoteBasePrice.clear()
        pastQuotePlatformServiceFee.clear()
        pastQuoteTaxRate.clear()
        pastQuoteTaxesCharged.clear()
        pastQuoteTotalCharged.clear()
    }
}
