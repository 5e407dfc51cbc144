/*
 * Keeps the app's shared state as one process-wide singleton made of plain mutable fields. The
 * fields are grouped into navigation, mode, map position, billing, user profile, job creation, job
 * details, next hire, homeowner reviews and quote values. Any code can read and assign these
 * fields directly. The clear functions each reset one group to its starting values: empty strings,
 * zeros, false, empty collections or File(""). Fields outside a function's list keep whatever they
 * held before the call.
 */
package com.pridelia

import java.io.File
import java.util.Date

/**
 * Kotlin creates the object once, on first access, so every caller shares the same instance and
 * sees every earlier assignment.
 */
object CurrentState {

    // MAIN

    var currentWebpage = ""
    var currentScreen = ""

    // HOME SCREEN

    var currentMode = "" // SW and HO - currentMode

    // CONFIG
    // Maps
    var longitude = 0.0
    var latitude = 0.0

    /**
     * None of the clear functions reset the jb fields, so they keep their last values until they
     * are assigned again. The money fields in this group are Ints, while the card expiry month and
     * year are Strings.
     */
    var jbJobID = ""
    var jbHomeownerID = ""
    var jbSydewyrkerID = ""
    var jbSydewyrkerCut = 0
    var jbCardId = ""
    var jbCardBrand = ""
    var jbCardLastFour = ""
    var jbCardExpMonth = ""
    var jbCardExpYear = ""
    var jbCardZipCode = ""
    var jbPlatformCommission = 0
    var jbPlatformServiceFee = 0
    var jbTaxesCharged = 0
    var jbTaxRate = 0
    var jbBasePrice = 0
    var jbTotalCharged = 0
    /**
     * The literal is larger than Int.MAX_VALUE (2147483647), so Kotlin infers Long for this field,
     * and later assignments must be Long values.
     */
    var jbBillTimestamp = 9999999999
    var jbJobOption = ""

    // USER

    var addressCity = ""
    var addressLineOne = ""
    var addressLineTwo = ""
    var addressNickname = ""
    var addressState = ""
    var addressZip = ""

    var currentFullPhoto = ""

    var homeownerBio = ""
    var homeownerFirstName = ""
    var homeownerID = ""
    var homeownerNumberOfRatings = 0
    var homeownerProfilePhoto = ""
    var homeownerRating = 0.0

    var promoCode = ""
    var promoCodeActive = false
    var promoCodeDescription = ""
    var promoCodeType = ""

    var tempPhone = ""

    // SYDEWYRKER CARD
    var currentJobAddressCity = ""
    var currentJobAddressLineOne = ""
    var currentJobAddressLineTwo = ""
    var currentJobAddressState = ""
    var currentJobAddressZip = ""

    var currentJobCardToken = ""

    /**
     * clearJobCreation empties these three collections in place with clear() instead of replacing
     * them, so any other reference to the same list or map sees it emptied too.
     */
    var currentJobDatesDate = mutableListOf<Date>()
    var currentJobDatesString = mutableListOf<String>()
    var currentJobDatesTimes = mutableMapOf<String, MutableList<String>>()
    var currentJobDescription = ""

    /**
     * File("") gives a non-null starting value without touching the disk. clearJobCreation sets
     * the two image files below back to a new File("") but leaves currentJobFullPhoto as it is.
     */
    var currentJobFullPhoto: File = File("")
    var currentJobImageFile1: File = File("")
    var currentJobImageFile2: File = File("")
    var currentJobImageFileName1 = ""
    var currentJobImageFileName2 = ""

    var currentJobNumberID = ""
    var currentJobOptionID = ""

    var currentJobPaymentMethod = ""

    var currentJobPrice = ""

    var currentJobPromoCode = ""

    var currentJobSaveCard = false

    /**
     * clear() empties only the outer list. Inner lists still referenced elsewhere keep their
     * contents.
     */
    var currentJobTimeframes = mutableListOf<MutableList<String>>()

    var currentMainJob = ""
    var currentSubJob = ""
    var currentSubSubJob = ""

    // HIRE REQUESTS

    var currentHOJobRequirements = mutableListOf<String>()

    // HIRE
    var currentSWJobRequirements = mutableListOf<String>()

    // JOB OPTION
    var jobOptionSWRequirements = mutableListOf<String>()
    var jobOptionHORequirements = mutableListOf<String>()

    // JOB PHOTOS
    var jobPhotos = mutableListOf<String>()

    // JOB SERVICE
    var jobServiceDatesAll = mutableListOf<MutableList<String>>()
    var jobServiceTimeframes = mutableListOf<MutableList<String>>()

    // JOBS

    var jobAddressCity = ""
    var jobAddressLineOne = ""
    var jobAddressLineTwo = ""
    var jobAddressState = ""
    var jobAddressZip = ""
    var jobAddressLatitude = 0.0
    var jobAddressLongitude = 0.0

    var jobConnectPhoneNumber = ""
    var jobCompletedDate = ""
    var jobCreatedDate = ""

    var jobCreditCardBrand = ""
    /**
     * The expiry month and year are Ints here, unlike the String fields of the jb group, so values
     * copied between the two groups need converting.
     */
    var jobCreditCardExpMonth = 0
    var jobCreditCardExpYear = 0
    var jobCreditCardId = ""
    var jobCreditCardLastFour = ""
    var jobCreditCardZipCode = ""

    var jobDescription = ""
    var jobDistanceInMiles = 0.0
    var jobHasCompletedReview = ""
    var jobHasHireRequest = ""
    /**
     * jobID is an Int. jbJobID and nextHireJobID hold job identifiers as Strings.
     */
    var jobID = 0
    var jobOptionCategory = ""
    var jobOptionDescription = ""
    var jobOptionType = ""
    var jobOptionId = ""

    /**
     * These Int quote fields are reset by clearJob. The String quote* fields further down have
     * their own function, clearJobQuote.
     */
    var jobQuoteBasePrice = 0
    var jobQuotePlatformCommission = 0
    var jobQuotePlatformServiceFee= 0
    var jobQuoteSydeWyrkerCut = 0
    var jobQuoteTaxRate = 0
    var jobQuoteTaxesCharged = 0
    var jobQuoteTotalCharged = 0

    var jobStatus = ""
    var jobSubStatus = ""
    var jobSydewyrkerStatus = ""
    var jobSydeWyrkerId = ""
    var jobUserStatus = ""

    // USER NEXT HIRE
    var nextHireBio = ""
    var nextHireComments = mutableListOf<String>()
    var nextHireFirstName = ""
    var nextHireJobID = ""
    var nextHireLastName = ""
    var nextHireNumberOfRatings = 0
    var nextHireProfilePhoto = ""
    var nextHireRating = 0.0
    var nextHireRatings = mutableListOf<Int>()
    var nextHireRatingDate = mutableListOf<String>()
    var nextHireStatus = ""
    var nextHireSydewyrkerID = ""

    // HOMEOWNER

    var homeownerComments = mutableListOf<String>()
    var homeownerRatings = mutableListOf<Int>()

    var imageFileName = ""
    var imageFilePath = ""
    var imageFile: File = File("")

    // UPDATE JOBS
    var quoteBasePrice: String = ""
    var quotePlatformServiceFee: String = ""
    var quoteTaxRate: String = ""
    var quoteTaxesCharged: String = ""
    var quoteTotalCharged: String = ""

    /**
     * The two values compared against currentMode. Since they are const, they can be used wherever
     * a compile-time constant is needed, such as when branches.
     */
    const val currentModeHO = "ho"
    const val currentModeSW = "sw"

    /**
     * Resets the job detail fields and also the option requirement, photo and service date lists
     * from the sections above. jobAddressLatitude and jobAddressLongitude are left unchanged, so
     * they keep the previous job's coordinates until they are reassigned.
     */
    fun clearJob() {
        jobAddressCity = ""
        jobAddressLineOne = ""
        jobAddressLineTwo = ""
        jobAddressState = ""
        jobAddressZip = ""

        jobConnectPhoneNumber = ""

        jobDescription = ""
        jobDistanceInMiles = 0.0
        jobHasCompletedReview = ""
        jobHasHireRequest = ""
        jobID = 0
        jobOptionCategory = ""
        jobOptionDescription = ""
        jobOptionType = ""
        jobOptionId = ""
        jobOptionSWRequirements.clear()
        jobOptionHORequirements.clear()
        jobPhotos.clear()
        jobServiceDatesAll.clear()
        jobServiceTimeframes.clear()
        jobStatus = ""
        jobSubStatus = ""
        jobSydewyrkerStatus = ""
        jobSydeWyrkerId = ""
        jobUserStatus = ""

        jobCreditCardBrand = ""
        jobCreditCardExpMonth = 0
        jobCreditCardExpYear = 0
        jobCreditCardId = ""
        jobCreditCardLastFour = ""
        jobCreditCardZipCode = ""

        jobQuoteBasePrice = 0
        jobQuotePlatformServiceFee= 0
        jobQuoteTaxRate = 0
        jobQuoteTaxesCharged = 0
        jobQuoteTotalCharged = 0
        jobQuotePlatformCommission = 0
        jobQuoteSydeWyrkerCut = 0

        jobCreatedDate = ""
        jobCompletedDate = ""
    }

    /**
     * Resets the in-progress job, the main and sub job choices, both requirement lists and
     * currentJobPromoCode. currentJobCardToken, currentJobPaymentMethod, currentJobSaveCard and
     * currentJobFullPhoto are not touched.
     */
    fun clearJobCreation() {
        currentJobAddressCity = ""
        currentJobAddressLineOne = ""
        currentJobAddressLineTwo = ""
        currentJobAddressState = ""
        currentJobAddressZip = ""

        currentJobDatesDate.clear()
        currentJobDatesString.clear()
        currentJobDatesTimes.clear()
        currentJobDescription = ""

        currentJobImageFile1 = File("")
        currentJobImageFile2 = File("")
        currentJobImageFileName1 = ""
        currentJobImageFileName2 = ""

        currentJobNumberID = ""
        currentJobOptionID = ""
        currentJobPrice = ""

        currentJobTimeframes.clear()

        currentMainJob = ""
        currentSubJob = ""
        currentSubSubJob = ""

        currentHOJobRequirements.clear()
        currentSWJobRequirements.clear()

        currentJobPromoCode = ""
    }

    /**
     * nextHireJobID is not reset here, so it outlives the other next hire fields.
     */
    fun clearNextHire() {
        nextHireBio = ""
        nextHireComments.clear()
        nextHireFirstName = ""
        nextHireLastName = ""
        nextHireNumberOfRatings = 0
        nextHireProfilePhoto = ""
        nextHireRating = 0.0
        nextHireRatings.clear()
        nextHireRatingDate.clear()
        nextHireStatus = ""
        nextHireSydewyrkerID = ""
    }

    /**
     * Clears the homeowner profile and review lists only. The address* fields in the USER section
     * stay as they are.
     */
    fun clearHomeowner() {
        homeownerBio = ""
        homeownerComments.clear()
        homeownerFirstName = ""
        homeownerNumberOfRatings = 0
        homeownerProfilePhoto = ""
        homeownerRating = 0.0
        homeownerRatings.clear()
        homeownerID = ""
    }

    /**
     * Resets only the String quote fields. The Int jobQuote* values are cleared by clearJob.
     */
    fun clearJobQuote() {
        quoteBasePrice = ""
        quotePlatformServiceFee = ""
        quoteTaxRate = ""
        quoteTaxesCharged = ""
        quoteTotalCharged = ""
    }

    /**
     * Resets the account-level promo fields. The promo code attached to a job being created,
     * currentJobPromoCode, is reset by clearJobCreation instead.
     */
    fun clearPromoCode() {
        promoCodeActive = false
        promoCode = ""
        promoCodeDescription = ""
        promoCodeType = ""
    }
}
