/*
 * Keeps the signed-in user's details in one process-wide object. It holds profile, role and
 * registration flags, reviews, the charge card summary, earnings totals and the deposit account as
 * mutable properties that start empty, false or zero. Any code can read or write them directly,
 * and nothing guards them against use from two threads at once. The clear functions reset one
 * group of fields at a time.
 */
package com.pridelia

/**
 * General Info
 */
object Me {
    var id: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var emailVerified: Boolean = false
    var username: String = ""
    var tempFirstName: String = ""
    var tempLastName: String = ""
    var tempEmail: String = ""
    var tempPasswordOne: String = ""
    var tempPasswordTwo: String = ""
    var type: String = ""
    var locked = false
    var betaUser = false
    var canPostJobs = false
    var chargeAccountConfigured = false
    var providerAccountConfigured = false
    var canAcceptJobs = false
    var completedHomeownerReg = false
    var completedSydewyrkerReg = false
    var startedHomeownerReg = false
    var startedSydewyrkerReg = false
    var password: String = ""
    var aboutMe: String = ""
    var addressLineOne: String = ""
    var addressLineTwo: String = ""
    var city: String = ""
    var zip: String = ""
    var state: String = ""
    var phone: String = ""
    var phoneVerified: Boolean = false
    var profilePhotoURL: String = ""
    var sydewyrkerMode: String = ""
    var accessToken = ""
    var latitude = 0.0
    var longitude = 0.0
    var notificationToken = ""

    // My Reviews
    var numberOfReviews = 0
    /**
     * Comment and rating lists live apart from numberOfReviews, so the count stays as set and does
     * not follow the list sizes.
     */
    var reviewComments = mutableListOf<String>()
    var reviewRatings = mutableListOf<Int>()
    var rating = 0.0f


    // ** Homeowner ** //

    // Account
    var piBrand = ""
    var piLastFour = ""
    var piExpMonth = ""
    var piExpYear = ""
    var piZipCode = ""

    // ** Sydewyrker ** //
    var swTotalEarned = 0
    var swTotalJobsCompleted = 0
    /**
     * Earned and completed totals per job type are each held as an amount list and a job list.
     */
    var swTotalEarnedJobTypeAmtList = mutableListOf<Int>()
    var swTotalEarnedJobTypeJobList = mutableListOf<String>()
    var swTotalCompJobTypeAmtList = mutableListOf<Int>()
    var swTotalCompJobTypeJobList = mutableListOf<String>()

    // Deposit Account

    var baAccountHolderName = ""
    var baBankName = ""
    var baLastFour = ""
    var baRoutingNumber = ""

    /**
     * Empties both lists in place rather than making new ones, so any code holding these list
     * objects also sees them empty.
     */
    fun clearReviews() {
        numberOfReviews = 0
        reviewComments.clear()
        reviewRatings.clear()
    }

    /**
     * Sets all four deposit account fields back to empty strings. Profile and charge card fields
     * stay as they are.
     */
    fun clearDepositAccount() {
        baAccountHolderName = ""
        baBankName = ""
        baLastFour = ""
        baRoutingNumber = ""
    }

    /**
     * Sets the five card fields back to empty strings.
     */
    fun clearChargeAccount() {
        piBrand = ""
        piLastFour = ""
        piExpMonth = ""
        piExpYear = ""
        piZipCode = ""
    }

    fun clearTempInfo() {
    }
}
