/*
 * Builds the REST endpoint URLs that the request classes call, by joining the shared base URL to
 * fixed paths. Paths that need no id are vals, computed once when the object is initialised. Paths
 * that take a user, job, card or sydewyrker id are functions that rebuild the string on each call.
 * Each argument is inserted unchanged between the path segments, with no encoding. The endpoints
 * fall into homeowner account and job paths, sydewyrker account and job paths, and user paths
 * under /api/users/me.
 */
package com.pridelia.requests

import com.pridelia.Global

/**
 * Every URL here is built from mainPrideliaURL, which is read from Global.getMainURL() once, when
 * this object is first accessed. A later change to the base URL reaches none of these values.
 */
object RequestURLs {
    /**
     * This must stay above every other val, because Kotlin runs property initialisers in
     * declaration order and each of them reads this value.
     */
    val mainPrideliaURL = Global.getMainURL()
    val authURL = mainPrideliaURL + "/oauth/token"
    val authCreateUserURL = mainPrideliaURL + "/api/auth/actions/create-user"

    /**
     * Listing service addresses uses the "me" segment, while removing one and the other account
     * calls below take an explicit userID.
     */
    val hoAcctServiceAddressesURL = mainPrideliaURL + "/api/homeowners/me/homeowner-account/service-addresses"
    /**
     * This returns the same string as hoAcctPaymentInfoURL for the same userID.
     */
    fun hoAcctUpdatePaymentInfoURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/payment-info"
    }
    /**
     * Example: ("7", "home") gives mainPrideliaURL +
     * "/api/homeowners/7/homeowner-account/service-addresses/home".
     */
    fun hoAcctRemoveServiceAddressesURL(userID: String, nickname: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/service-addresses/" + nickname
    }
    fun hoAcctRatingURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/rating"
    }
    fun hoAcctReviewsURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/reviews"
    }
    fun hoAcctPaymentInfoURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/payment-info"
    }
    fun hoAcctTransactionHistoryURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/transaction-history"
    }
    fun hoAcctAllCreditCardsURL(userID: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/credit-cards"
    }
    /**
     * Example: ("7", "c1") gives mainPrideliaURL +
     * "/api/homeowners/7/homeowner-account/credit-cards/c1", a single card under the list path
     * from hoAcctAllCreditCardsURL.
     */
    fun hoAcctSingleCreditCardURL(userID: String, cardId: String): String {
        return mainPrideliaURL + "/api/homeowners/" + userID + "/homeowner-account/credit-cards/" + cardId
    }

    val hoJobOptionsURL = mainPrideliaURL + "/api/homeowners/me/jobs/options"
    fun hoJobPromoCodeURL(code: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/promo-code/" + code
    }
    /**
     * The status parameter repeats once per value, so a homeowner's current jobs cover four
     * states. These include AVAILABLE and CREATED jobs that no one has been hired for yet.
     */
    val hoJobGetCurrentJobsURL =
        mainPrideliaURL + "/api/homeowners/me/jobs?status=IN_PROGRESS&status=SYDEWYRKER_HIRED&status=AVAILABLE&status=CREATED"
    val hoJobGetPastJobsURL = mainPrideliaURL + "/api/homeowners/me/jobs?status=COMPLETED"
    fun hoJobGetJobURL(jobID: String): String {
        return mainPrideliaURL+"/api/homeowners/me/jobs/"+jobID
    }
    /**
     * The quote path is a separate action from job creation, which posts to the plain jobs
     * collection on the next line.
     */
    val hoJobQuoteJobURL = mainPrideliaURL + "/api/homeowners/me/jobs/actions/generate-job-quote"
    val hoJobCreateJobURL = mainPrideliaURL + "/api/homeowners/me/jobs"
    fun hoJobAddJobPhotoURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/photos"
    }
    /**
     * The next-hire, accept and reject paths all sit under one job, so the three share the same
     * jobID.
     */
    fun hoJobGetNextHireURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/next-hire-request"
    }
    fun hoJobAcceptHireURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/actions/accept-hire-request"
    }
    fun hoJobRejectHireURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/actions/reject-hire-request"
    }
    fun hoJobCancelJobURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/actions/cancel"
    }
    fun hoJobSubmitReviewURL(jobID : String) : String {
        return  mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/review"
    }
    /**
     * Example: hoJobGetJobBillURL("42") gives mainPrideliaURL + "/api/homeowners/me/jobs/42/bill".
     */
    fun hoJobGetJobBillURL(jobID: String): String {
        return mainPrideliaURL + "/api/homeowners/me/jobs/" + jobID + "/bill"
    }

    /**
     * Sydewyrker account paths put the given userID in place of "me", unlike the job list paths
     * below.
     */
    fun swAcctCreateAcctURL(userID : String) : String {
        return  mainPrideliaURL + "/api/sydewyrkers/" + userID + "/sydewyrker-account/actions/create-provider-account"
    }
    fun swAcctUpdtBankAcctURL(userID : String) : String {
        return  mainPrideliaURL + "/api/sydewyrkers/" + userID + "/sydewyrker-account/actions/update-provider-bank-account"
    }
    fun swAcctRatingURL(userID: String): String {
        return  mainPrideliaURL + "/api/sydewyrkers/"+ userID + "/sydewyrker-account/rating"
    }
    fun swAcctReviewsURL(userID: String): String {
        return  mainPrideliaURL + "/api/sydewyrkers/"+ userID + "/sydewyrker-account/reviews"
    }
    fun swAcctBankAccountInfoURL(userID: String): String {
        return  mainPrideliaURL + "/api/sydewyrkers/"+ userID + "/sydewyrker-account/bank-account"
    }
    fun swAcctStatsURL(userID: String): String {
        return  mainPrideliaURL + "/api/sydewyrkers/"+ userID + "/sydewyrker-account/stats"
    }
    fun swAcctTransactionHistoryURL(userID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/" + userID + "/sydewyrker-account/transaction-history"
    }

    /**
     * The sydewyrker's current list holds only IN_PROGRESS and SYDEWYRKER_HIRED. Jobs still
     * AVAILABLE come from swJobGetAvailableJobsURL instead.
     */
    val swJobGetCurrentJobsURL = mainPrideliaURL + "/api/sydewyrkers/me/jobs?status=IN_PROGRESS&status=SYDEWYRKER_HIRED"
    val swJobGetPastJobsURL = mainPrideliaURL + "/api/sydewyrkers/me/jobs?status=COMPLETED"
    val swJobGetAvailableJobsURL = mainPrideliaURL + "/api/sydewyrkers/me/jobs?status=AVAILABLE"
    fun swJobGetJobURL(jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/me/jobs/" + jobID
    }
    fun swJobCancelJobURL(jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/me/jobs/" + jobID + "/actions/cancel"
    }
    /**
     * Complete, request-hire, start and homeowner put the sydewyrker's id ahead of the job id.
     * Example: ("5", "42") gives mainPrideliaURL + "/api/sydewyrkers/5/jobs/42/actions/complete".
     */
    fun swJobMarkCompleteURL(sydewyrkerID: String, jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/" + sydewyrkerID + "/jobs/" + jobID + "/actions/complete"
    }
    fun swJobRequestHireURL(sydewyrkerID: String ,jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/" + sydewyrkerID + "/jobs/" + jobID + "/actions/request-hire"
    }
    fun swJobMarkStartedURL(sydewyrkerID: String, jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/" + sydewyrkerID + "/jobs/" + jobID + "/actions/start"
    }
    /**
     * The sydewyrker side uses a review-photos segment, while the homeowner photo upload in
     * hoJobAddJobPhotoURL uses photos.
     */
    fun swJobPhotosURL(jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/me/jobs/"+jobID+"/review-photos"
    }
    /**
     * This follows the homeowner bill path but under /api/sydewyrkers/me. Example: ("42") gives
     * mainPrideliaURL + "/api/sydewyrkers/me/jobs/42/bill".
     */
    fun swJobGetJobBillURL(jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/me/jobs/" + jobID + "/bill"
    }
    fun swJobHomeownerURL(sydewyrkerID: String, jobID: String): String {
        return mainPrideliaURL + "/api/sydewyrkers/" + sydewyrkerID + "/jobs/" + jobID + "/homeowner"
    }

    /**
     * None of the user paths takes an id; each one is fixed under /api/users/me.
     */
    val userGetMeURL = mainPrideliaURL + "/api/users/me"
    val userUploadProfilePhotoURL = mainPrideliaURL + "/api/users/me/profile-photo"
    val userSendEmailVerifyURL = mainPrideliaURL + "/api/users/me/actions/send-email-verification"
    val userSendPhoneVerifyURL = mainPrideliaURL + "/api/users/me/actions/send-phone-verification"
    val userPushNotifyURL =
        mainPrideliaURL + "/api/users/me/actions/subscribe-to-fcm-push-notifications"
    val userVerifyEmailURL = mainPrideliaURL + "/api/users/me/actions/verify-email"
    val userVerifyPhoneURL = mainPrideliaURL + "/api/users/me/actions/verify-phone"
    /**
     * The started and completed flags are separate paths for each role, so homeowner and
     * sydewyrker registration are tracked apart.
     */
    val userHORegistrationStartedURL =
        mainPrideliaURL + "/api/users/me/actions/set-homeowner-registration-started"
    val userSWRegistrationStartedURL =
        mainPrideliaURL + "/api/users/me/actions/set-sydewyrker-registration-started"
    val userHORegistrationCompletedURL =
        mainPrideliaURL + "/api/users/me/actions/set-homeowner-registration-completed"
    val userSWRegistrationCompletedURL =
        mainPrideliaURL + "/api/users/me/actions/set-sydewyrker-registration-completed"
/**
 * Like the other user actions, this is a fixed path built once, when the object is initialised.
 */
val userBetaAccessCodeURL =
mainPrideliaURL + "/api/users/me/actions/submit-beta-access-code"
}
