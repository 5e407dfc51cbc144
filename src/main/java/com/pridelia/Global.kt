package com.pridelia

/**
 * App-wide settings and constants. The backend address is a setting: it is read from the JVM
 * system property "pridelia.url" each time getMainURL() is called, and every page and hook
 * address below is built from it.
 */
object Global {

    // MAIN

    /**
     * The backend's base URL, without a trailing slash.
     */
    fun getMainURL(): String {
        return System.getProperty("pridelia.url", "http://localhost:8089")
    }

    /**
     * Stripe's publishable key, held encrypted. Callers pass it through Formatter().decrypt.
     */
    const val stripeKey = "2XXl1hX59HYabb85/ABxB8f8zaTpF1It7EfAsMMN4daWClz6oSh5SksYBGKJSfYx+wN/xGSdFvVF6923n84sCw=="

    // SLACK

    val slackHookURL: String get() = getMainURL() + "/slack/hook"

    // WEBPAGES

    val urlFAQ: String get() = getMainURL() + "/pages/faq"
    val urlTermsAndConditions: String get() = getMainURL() + "/pages/terms"
    val urlPrivacyPolicy: String get() = getMainURL() + "/pages/privacy"
    val urlJobLifecycle: String get() = getMainURL() + "/pages/job-lifecycle"
    val urlSydeWyrkerTips: String get() = getMainURL() + "/pages/sydewyrker-tips"
    val urlHowToPostAJob: String get() = getMainURL() + "/pages/how-to-post-a-job"

    // REQUEST CODES

    const val PLACE_AUTOCOMPLETE_REQUEST_CODE = 100
    const val RESULT_LOAD_IMAGE = 200
    const val RESULT_IMAGE_CAPTURE = 300

    /**
     * These must equal the request codes Permissions passes to requestPermissions, so that the
     * screens' onRequestPermissionsResult checks match.
     */
    const val permissionStorage = 1
    const val permissionCamera = 2
    const val permissionLocation = 4

    // JOB STATUS
    /**
     * Lower-case status labels. BOFullJobScreen compares them with the lower-cased status that
     * RecyclerMyJobs stores.
     */
    const val statusCreated = "created"
    const val statusAvailable = "available"
    const val statusHireRequested = "hire requested"
    const val statusRequestedByYou = "requested by you"
    const val statusHired = "hired"
    const val statusInProgress = "in progress"
    const val statusTimeframePassed = "timeframe passed"
    const val statusReviewNotCompleted = "review not completed"
    const val statusCompleted = "completed"
    const val statusCancelled = "cancelled"
}
