/*
 * Fetches job data with authenticated HTTP GET calls and unpacks the JSON replies into shared
 * state: the single-job methods fill the job fields of CurrentState, and the list methods append
 * to the lists of HOMyJobs or SWMyJobs. Every public method takes the same path: check
 * connectivity, build a request with a bearer header, run it synchronously on the calling thread,
 * parse the body with org.json, normalise a few values, and only then write results. Each returns
 * a two-element list: a Boolean success flag, then a message that is empty on success. In the list
 * methods, all reads for one job finish before any append, so the lists grow one entry per job.
 */
package com.pridelia.requests

import android.content.Context
import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.NetworkAvailability
import com.pridelia.homeowner.HOMyJobs
import com.pridelia.sydewyrker.SWMyJobs
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no state between calls apart from the HTTP client and the token captured at construction,
 * and no method changes a field of this class. Results reach callers only through the returned
 * pair and the shared job stores, so each method can be called on its own in any order.
 */
class RequestsMyJobs {                                                   // Class definition

    // *********************************************************************************************
    // Initialize strings
    private val addressString            = "address"
    /**
     * JSON keys used by every parser below. Each must match the server's field name exactly,
     * because the org.json getters throw on an absent key, and that turns the whole call into the
     * error result.
     */
    private val addressLineOneString     = "addressLineOne"
    private val addressLineTwoString     = "addressLineTwo"
    private val authorizationString      = "authorization"
    private val basePriceString          = "basePrice"
    /**
     * Keeps its trailing space because the Authorization value is built by plain concatenation
     * with the token: a token abc gives the header value Bearer abc.
     */
    private val bearerString             = "Bearer "
    private val categoryString           = "category"
    private val ccBrandString            = "creditCardBrand"
    private val ccExpMonthString         = "creditCardExpMonth"
    private val ccExpYearString          = "creditCardExpYear"
    private val ccIdString               = "creditCardId"
    private val ccLastFourString         = "creditCardLastFour"
    private val ccZipCodeString          = "creditCardZip"
    private val cityString               = "city"
    private val completedDateString      = "completedDate"
    private val connectPhoneString       = "connectPhoneNumber"
    private val createdDateString        = "createdDate"
    private val dateString               = "date"
    private val descriptionString        = "description"
    private val distanceInMilesString    = "distanceInMiles"
    private val hasCompReviewString      = "hasCompletedReview"
    private val hasHireRequestString     = "hasHireRequest"
    private val homeownerRequirementsString = "homeownerRequirements"
    private val idString                 = "id"
    private val latitudeString           = "latitude"
    private val longitudeString          = "longitude"
    /**
     * Returned as the message whenever the connectivity check fails. That happens before any
     * request is built, so no shared state is touched in that case.
     */
    private val networkUnavailable       = "Network Unavailable."
    private val optionString             = "option"
    private val photosString             = "photos"
    private val platCommissionString     = "platformCommission"
    private val platServiceFeeString     = "platformServiceFee"
    private val quoteString              = "quote"
    private val serviceDatesString       = "serviceDates"
    private val stateString              = "state"
    private val statusString             = "status"
    private val subStatusString          = "subStatus"
    private val sydeWyrkerCutString      = "sydeWyrkerCut"
    private val sydewyrkerIdString       = "sydewyrkerId"
    private val sydewyrkerRequirementsString = "sydewyrkerRequirements"
    private val sydewyrkerStatusString   = "sydewyrkerStatus"
    private val taxRateString            = "taxRate"
    private val taxesChargedString       = "taxesCharged"
    private val totalChargedString       = "totalCharged"
    private val timeframesString         = "timeframes"
    private val typeString               = "type"
    private val zipString                = "zip"
    // *********************************************************************************************

    // *********************************************************************************************
    // Initialize class constants
    private val client = OkHttpClient()
    /**
     * Read once when the instance is constructed. A value assigned to Me.accessToken afterwards is
     * not seen by this instance, so a newer token needs a new RequestsMyJobs.
     */
    private val accessToken = Me.accessToken
    /**
     * Messages paired with false. The single-job methods use the first, the current and past list
     * methods use the second, and only swMarketplaceGETRequest uses the third. The same message is
     * returned whether the server rejects the call or parsing fails, and the status code is not
     * passed on.
     */
    private val errorRetrievingJob  = "Something went wrong retrieving the job."
    private val errorRetrievingJobs = "Something went wrong retrieving the jobs."
    private val errorRetrievingMktJobs = "Something went wrong retrieving marketplace jobs."
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    hoGetJobGETRequest(context: Context, jobId: Int.
    // Description: Get HomeOwner job by jobId.
    // Parameters:  Context, Job ID
    // Returns:     List<*>
    fun hoGetJobGETRequest(context : Context, jobId : Int) : List<*> {

        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Loads one job by id into CurrentState. Any exception inside this block ends in the
            // catch below, whether it comes from the network call, JSON parsing or a failed cast.
            // The caller therefore sees only false with errorRetrievingJob, never the exception
            // itself.
            try {

                // Convert Int jobId to string
                val jobIdString : String = jobId.toString()

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoJobGetJobURL(jobIdString))
                    .build()

                // execute() runs the call synchronously and blocks the calling thread until a
                // response or an IOException arrives. On Android, a network call made from the
                // main thread is refused with an exception, and the catch below turns that into
                // the error pair too.
                val response = client.newCall(request).execute()
                // Only a 2xx status enters this branch, so any other status leaves CurrentState as
                // it was. Inside the branch clearJob runs before any parsing, and the assignments
                // run only after every read has succeeded. If a key is missing further down, the
                // getter throws, the catch returns false, and CurrentState stays as clearJob left
                // it, without the previous job.
                if (response.isSuccessful) {

                    // Clear current job
                    CurrentState.clearJob()

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonObject = JSONObject(bodyString)

                    // Hold job information in variables
                    val jobAddressLineOne        = jsonObject.getJSONObject(addressString).getString(addressLineOneString)
                    // Declared var because getString returns the four-letter text null for a JSON
                    // null, and that text is replaced below. Each address read fetches the nested
                    // address object again, so a missing address object throws at the first of
                    // these lines.
                    var jobAddressLineTwo        = jsonObject.getJSONObject(addressString).getString(addressLineTwoString)
                    val jobAddressCity           = jsonObject.getJSONObject(addressString).getString(cityString)
                    val jobAddressState          = jsonObject.getJSONObject(addressString).getString(stateString)
                    val jobAddressZip            = jsonObject.getJSONObject(addressString).getString(zipString)
                    // Latitude and longitude use getDouble, which also accepts numeric strings. A
                    // JSON null or non-numeric text throws and aborts the whole parse.
                    val jobAddressLatitude       = jsonObject.getJSONObject(addressString).getDouble(latitudeString)
                    val jobAddressLongitude      = jsonObject.getJSONObject(addressString).getDouble(longitudeString)
                    val jobCreditCardBrand       = jsonObject.getString(ccBrandString)
                    // getInt truncates fractions toward zero, so a month sent as 7.9 is stored as
                    // 7. Every quote amount read below follows the same rule.
                    val jobCreditCardExpMonth    = jsonObject.getInt(ccExpMonthString)
                    val jobCreditCardExpYear     = jsonObject.getInt(ccExpYearString)
                    val jobCreditCardId          = jsonObject.getString(ccIdString)
                    val jobCreditCardLastFour    = jsonObject.getString(ccLastFourString)
                    val jobCreditCardZipCode     = jsonObject.getString(ccZipCodeString)
                    // Read as text with no null handling. A JSON null completed date therefore
                    // reaches CurrentState as the text null, unlike address line two and the
                    // connect phone, which are mapped to empty text.
                    val jobCompletedDate         = jsonObject.getString(completedDateString)
                    val jobCreatedDate           = jsonObject.getString(createdDateString)
                    val jobConnectPhoneNumber    = jsonObject.getString(connectPhoneString)
                    val jobDescription           = jsonObject.getString(descriptionString)
                    // Both flags are kept in their text form, so a JSON true is stored as the
                    // string true. The list methods below turn the same keys into Booleans
                    // instead.
                    val jobHasCompletedReview    = jsonObject.getString(hasCompReviewString)
                    val jobHasHireRequest        = jsonObject.getString(hasHireRequestString)
                    // The id stored is the one in the reply, not the jobId argument. The two are
                    // never compared, so CurrentState.jobID holds whatever the server returned.
                    val jobID                    = jsonObject.getInt(idString)
                    val jobOptionCategory        = jsonObject.getJSONObject(optionString).getString(categoryString)
                    val jobOptionDescription     = jsonObject.getJSONObject(optionString).getString(descriptionString)
                    val jobOptionId              = jsonObject.getJSONObject(optionString).getString(idString)
                    val jobOptionType            = jsonObject.getJSONObject(optionString).getString(typeString)
                    // Kept as a JSONArray at this point and turned into strings after the service
                    // dates, so an absent photos key fails here, before any state is written.
                    val jobPhotosList            = jsonObject.getJSONArray(photosString)
                    // The five quote amounts are whole numbers read through getInt. None of them
                    // is recomputed or checked against the others here, so the stored total is
                    // exactly the server's value, truncated if it had a fraction.
                    val jobQuoteBasePrice        = jsonObject.getJSONObject(quoteString).getInt(basePriceString)
                    val jobQuotePlatformServiceFee = jsonObject.getJSONObject(quoteString).getInt(platServiceFeeString)
                    val jobQuoteTaxRate          = jsonObject.getJSONObject(quoteString).getInt(taxRateString)
                    val jobQuoteTaxesCharged     = jsonObject.getJSONObject(quoteString).getInt(taxesChargedString)
                    val jobQuoteTotalCharged     = jsonObject.getJSONObject(quoteString).getInt(totalChargedString)
                    // Expected to be an array of objects, each holding a date array and a
                    // timeframes array. The loop below expands it into two lists that run side by
                    // side.
                    val jobServiceDatesAll       = jsonObject.getJSONArray(serviceDatesString)
                    val jobStatus                = jsonObject.getString(statusString)
                    val jobSubStatus             = jsonObject.getString(subStatusString)
                    // Last top-level read. The status read here is then reformatted: every
                    // underscore becomes a space and only the first character is upper-cased, so
                    // in_progress becomes in progress and then In progress.
                    val jobSydewyrkerId          = jsonObject.getString(sydewyrkerIdString)

                    // Format status
                    val status = jobStatus.replace("_", " ").capitalize()

                    // Set empty values if null returned
                    if (jobAddressLineTwo == "null")
                        // The comparison is against the text null, which getString yields for a
                        // JSON null. A null line two is therefore stored as empty text rather than
                        // as that word.
                        jobAddressLineTwo = ""

                    // Set empty values if null returned
                    val connectPhone = if (jobConnectPhoneNumber == "null") "" else jobConnectPhoneNumber

                    // Initialize ArrayList
                    val dateIntArrayList = arrayListOf<MutableList<String>>()
                    // dateIntArrayList and this list grow together, one entry each per
                    // service-date object, so index k of both describes the same object. The date
                    // list stores each number as its decimal string.
                    val timeframeArrayList = arrayListOf<MutableList<String>>()

                    // Loop through dates
                    for (dateIndex in 0 until jobServiceDatesAll.length()) {

                        // Initialize ArrayList of Strings
                        val dates = arrayListOf<String>()
                        // New inner lists are made for every service-date object, so entries from
                        // different objects are never merged. An object with an empty date array
                        // still adds an empty list, which keeps the two outer lists the same
                        // length.
                        val timeframes = arrayListOf<String>()

                        // Get date object
                        val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                        // Hold values of JSON arrays from date object
                        val dateJSONArray = serviceDate[dateString] as JSONArray
                        // Indexing with [] calls JSONObject.get, which throws when the key is
                        // absent. The as casts throw a ClassCastException when the value is not an
                        // array. The catch handles both.
                        val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                        // Add dates to array list
                        for (dateJSONIndex in 0 until dateJSONArray.length()) {
                            // The cast succeeds only when org.json parsed the element as an Int,
                            // that is a whole number in Int range. A decimal, a quoted number or a
                            // value too large for Int makes it throw. For example, a date array
                            // [5, 12] becomes the strings 5 and 12.
                            val date = dateJSONArray[dateJSONIndex] as Int

                            dates.add(date.toString())
                        }

                        // Add timeframes to array list
                        for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                            // Timeframes must already be JSON strings. A number here fails the
                            // cast instead of being converted, unlike the dates above, which are
                            // turned into text explicitly.
                            val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                            timeframes.add(timeframe)
                        }

                        // Add date list to service dates array
                        dateIntArrayList.add(dates)
                        // Worked trace: serviceDates [{date:[5,6], timeframes:[a]}, {date:[],
                        // timeframes:[b,c]}] produces date lists [[5,6],[]] and timeframe lists
                        // [[a],[b,c]], both of length two.
                        timeframeArrayList.add(timeframes)
                    }

                    // Initialize ArrayList of strings
                    val jobPhotos = arrayListOf<String>()

                    // Loop through each photo
                    for (photoIndex in 0 until jobPhotosList.length()) {

                        // Add photo to array
                        jobPhotos.add(jobPhotosList[photoIndex].toString())
                    }

                    // Set job information
                    CurrentState.jobAddressLineOne = jobAddressLineOne
                    // Writing starts only here, after every read and conversion has succeeded.
                    // CurrentState is therefore either filled completely from this reply or left
                    // as clearJob left it.
                    CurrentState.jobAddressLineTwo = jobAddressLineTwo
                    CurrentState.jobAddressCity = jobAddressCity
                    CurrentState.jobAddressState = jobAddressState
                    CurrentState.jobAddressZip = jobAddressZip
                    CurrentState.jobAddressLatitude = jobAddressLatitude
                    CurrentState.jobAddressLongitude = jobAddressLongitude

                    CurrentState.jobDescription = jobDescription

                    // Stored as a pair: entry k of the dates and entry k of the timeframes come
                    // from the same service-date object, so a single index walks both.
                    CurrentState.jobServiceDatesAll = dateIntArrayList
                    CurrentState.jobServiceTimeframes = timeframeArrayList

                    // The numeric id from getInt, while jobOptionId below holds the option's id as
                    // text.
                    CurrentState.jobID = jobID
                    CurrentState.jobOptionCategory = jobOptionCategory
                    CurrentState.jobOptionType = jobOptionType
                    CurrentState.jobOptionDescription = jobOptionDescription
                    CurrentState.jobOptionId = jobOptionId

                    CurrentState.jobPhotos = jobPhotos

                    // Receives the reformatted status, not the raw server value. The subStatus
                    // below is stored unchanged, including the text null when the server sends a
                    // JSON null.
                    CurrentState.jobStatus = status
                    CurrentState.jobSubStatus = jobSubStatus
                    CurrentState.jobConnectPhoneNumber = connectPhone
                    CurrentState.jobHasHireRequest = jobHasHireRequest
                    CurrentState.jobHasCompletedReview = jobHasCompletedReview

                    // Of the methods in this class, only this one writes the creditCard fields and
                    // the service fee, tax and total quote amounts. swGetJobGETRequest writes a
                    // different pair of quote amounts and no card fields.
                    CurrentState.jobCreditCardBrand = jobCreditCardBrand
                    CurrentState.jobCreditCardExpMonth = jobCreditCardExpMonth
                    CurrentState.jobCreditCardExpYear = jobCreditCardExpYear
                    CurrentState.jobCreditCardId = jobCreditCardId
                    CurrentState.jobCreditCardLastFour = jobCreditCardLastFour
                    CurrentState.jobCreditCardZipCode = jobCreditCardZipCode
                    CurrentState.jobQuoteBasePrice = jobQuoteBasePrice
                    CurrentState.jobQuotePlatformServiceFee = jobQuotePlatformServiceFee
                    CurrentState.jobQuoteTaxRate = jobQuoteTaxRate
                    CurrentState.jobQuoteTaxesCharged = jobQuoteTaxesCharged
                    CurrentState.jobQuoteTotalCharged = jobQuoteTotalCharged
                    CurrentState.jobCreatedDate = jobCreatedDate
                    CurrentState.jobCompletedDate = jobCompletedDate
                    // Read as text from the sydewyrkerId key, so a numeric id arrives as its
                    // decimal string and a JSON null arrives as the text null.
                    CurrentState.jobSydeWyrkerId = jobSydewyrkerId
                }

                // Return result
                return if (response.isSuccessful)
                    // isSuccessful is read again from the same response, so this branch returns
                    // listOf(true, "") after a 2xx reply. The empty message is how callers know no
                    // error text applies.
                    listOf(response.isSuccessful, "")
                else {
                    // On a non-2xx status the body was never read, so close() releases it. On
                    // success the body was consumed by string(), which closes it.
                    response.close()
                    // Returns false with the generic job message. The status code and server body
                    // are discarded, so callers cannot tell one failing status from another.
                    listOf(response.isSuccessful, errorRetrievingJob)
                }
            }
            catch (e: Exception) {

                // Reached for network errors, JSON errors and cast failures alike, and the
                // exception is dropped. If the failure came after clearJob, CurrentState keeps
                // whatever clearJob left rather than the earlier job.
                return listOf(false, errorRetrievingJob)
            }
        }

        // Reached only when the connectivity check fails. No request is made and CurrentState is
        // not touched.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    hoCurrentJobsGETRequest(context: Context.
    // Description: Get HomeOwner list of current jobs.
    // Parameters:  Context
    // Returns:     List<*>
    fun hoCurrentJobsGETRequest(context : Context) : List<*> {


        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Rebuilds the current-job lists of HOMyJobs from a JSON array reply. Each HOMyJobs
            // list receives one element per job in the same loop pass, so index i across all of
            // them describes one job. Keeping that alignment is the main rule this method follows.
            try {

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoJobGetCurrentJobsURL)
                    .build()

                // The same synchronous execute as in hoGetJobGETRequest. The token sent is the one
                // captured when this instance was built.
                val response = client.newCall(request).execute()
                // A non-2xx status skips this branch, including clearCurrentJobs, so HOMyJobs is
                // not touched.
                if (response.isSuccessful) {

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonArray = JSONArray(bodyString)
                    // The body must be a top-level JSON array. A JSON object or other text throws
                    // here, before clearCurrentJobs, so HOMyJobs also stays as it was after a
                    // malformed reply.
                    val arrayCount = jsonArray.length()

                    // Reset values
                    HOMyJobs.clearCurrentJobs()

                    // Loop through each job
                    for (i in (arrayCount-1) downTo 0) {

                        // Hold job information in variables
                        val jobAddressLineOne        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineOneString)
                        // The loop runs from the last index down to 0, reversing the reply order:
                        // with three jobs the indices go 2, 1, 0, and the server's last job
                        // becomes element 0 of every list. An empty array gives an empty range, so
                        // nothing is appended after the clear and the call still reports success.
                        var jobAddressLineTwo        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineTwoString)
                        val jobAddressCity           = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(cityString)
                        val jobAddressState          = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(stateString)
                        val jobAddressZip            = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(zipString)
                        // Each field looks up jsonArray.getJSONObject(i) again, plus the nested
                        // object for nested fields. The lookups return the same objects every
                        // time; they are simply repeated per field.
                        val jobAddressLatitude       = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(latitudeString)
                        val jobAddressLongitude      = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(longitudeString)
                        val jobCreditCardBrand       = jsonArray.getJSONObject(i).getString(ccBrandString)
                        // The card month and year use getInt, so numeric strings are accepted and
                        // fractions are truncated, as in the single-job read.
                        val jobCreditCardExpMonth    = jsonArray.getJSONObject(i).getInt(ccExpMonthString)
                        val jobCreditCardExpYear     = jsonArray.getJSONObject(i).getInt(ccExpYearString)
                        val jobCreditCardId          = jsonArray.getJSONObject(i).getString(ccIdString)
                        val jobCreditCardLastFour    = jsonArray.getJSONObject(i).getString(ccLastFourString)
                        val jobCreditCardZipCode     = jsonArray.getJSONObject(i).getString(ccZipCodeString)
                        val jobCompletedDate         = jsonArray.getJSONObject(i).getString(completedDateString)
                        val jobCreatedDate           = jsonArray.getJSONObject(i).getString(createdDateString)
                        // var here, unlike the single-job read, because the null text is replaced
                        // in place further down.
                        var jobConnectPhoneNumber    = jsonArray.getJSONObject(i).getString(connectPhoneString)
                        val jobDescription           = jsonArray.getJSONObject(i).getString(descriptionString)
                        val jobHasCompletedReview    = jsonArray.getJSONObject(i).getString(hasCompReviewString)
                        val jobHasHireRequest        = jsonArray.getJSONObject(i).getString(hasHireRequestString)
                        // Every key read in this block is required. A missing key in any one job
                        // throws and the catch returns false. Jobs already appended from higher
                        // indices remain in the lists, each with one entry in every list.
                        val jobID                    = jsonArray.getJSONObject(i).getInt(idString)
                        val jobOptionCategory        = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(categoryString)
                        val jobOptionDescription     = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(descriptionString)
                        val jobOptionId              = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(idString)
                        val jobOptionType            = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(typeString)
                        // Kept as the raw JSONArray and expanded into strings after the service
                        // dates.
                        val jobPhotos                = jsonArray.getJSONObject(i).getJSONArray(photosString)
                        val jobQuoteBasePrice        = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(basePriceString)
                        val jobQuotePlatformServiceFee = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(platServiceFeeString)
                        val jobQuoteTaxRate          = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(taxRateString)
                        val jobQuoteTaxesCharged     = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(taxesChargedString)
                        val jobQuoteTotalCharged     = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(totalChargedString)
                        val jobServiceDatesAll       = jsonArray.getJSONObject(i).getJSONArray(serviceDatesString)
                        val jobStatus                = jsonArray.getJSONObject(i).getString(statusString)
                        // var so that a JSON null sub-status can be blanked below. Among the list
                        // methods, only this one blanks subStatus.
                        var jobSubStatus             = jsonArray.getJSONObject(i).getString(subStatusString)
                        val jobSydeWyrkerId          = jsonArray.getJSONObject(i).getString(sydewyrkerIdString)

                        // Format status
                        val status = jobStatus.replace("_", " ").capitalize()

                        // Set empty values if null returned
                        if (jobAddressLineTwo      == "null") jobAddressLineTwo      = ""
                        // Replaces the getString null text for address line two and the connect
                        // phone, so a JSON null in either is stored as empty text.
                        if (jobConnectPhoneNumber  == "null") jobConnectPhoneNumber  = ""
                        // Blanks a JSON null sub-status, so currentSubStatus holds empty text for
                        // it. hoPastJobsGETRequest stores the same case as the text null.
                        if (jobSubStatus           == "null") jobSubStatus           = ""

                        // Initialize ArrayList
                        val dateIntArrayList = arrayListOf<MutableList<String>>()
                        // A new pair of outer lists is made per job and added whole to HOMyJobs,
                        // so currentServiceDates nests three levels: job, service-date object,
                        // then date string. Service dates keep their reply order; only the job
                        // order is reversed.
                        val timeframeArrayList = arrayListOf<MutableList<String>>()

                        // Loop through dates
                        for (dateIndex in 0 until jobServiceDatesAll.length()) {

                            // Initialize ArrayList of Strings
                            val dates = arrayListOf<String>()
                            // Inner lists are recreated for every service-date object, so one
                            // object's dates never carry into the next.
                            val timeframes = arrayListOf<String>()

                            // Get date object
                            val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                            // Hold values of JSON arrays from date object
                            val dateJSONArray = serviceDate[dateString] as JSONArray
                            // get throws on a missing date or timeframes key, and the casts throw
                            // on non-array values. Either one aborts the whole call partway
                            // through the job loop.
                            val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                            // Add dates to array list
                            for (dateJSONIndex in 0 until dateJSONArray.length()) {
                                // Only elements parsed as Int pass. A date array [3, 4] gives the
                                // strings 3 and 4, while 3.5 fails the cast.
                                val date = dateJSONArray[dateJSONIndex] as Int

                                dates.add(date.toString())
                            }

                            // Add timeframes to array list
                            for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                                // Elements must already be strings, and they are added as they
                                // are.
                                val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                                timeframes.add(timeframe)
                            }

                            // Add date list to service dates array
                            dateIntArrayList.add(dates)
                            // Each pass adds exactly one entry to both lists, so each ends with as
                            // many entries as serviceDates has objects.
                            timeframeArrayList.add(timeframes)
                        }

                        // Initialize ArrayList of strings
                        val jobPhotosArray = arrayListOf<String>()

                        // Loop through each photo
                        for (photoIndex in 0 until jobPhotos.length()) {

                            // Add photo to array
                            jobPhotosArray.add(jobPhotos[photoIndex].toString())
                        }

                        // Add results to HOMyJobs arrays
                        HOMyJobs.currentAddressLineOne.add(jobAddressLineOne)
                        // Every value for this job was read above, so these adds do no further
                        // parsing, and the HOMyJobs current lists each gain one element for this
                        // job together.
                        HOMyJobs.currentAddressLineTwo.add(jobAddressLineTwo)
                        HOMyJobs.currentAddressCity.add(jobAddressCity)
                        HOMyJobs.currentAddressState.add(jobAddressState)
                        HOMyJobs.currentAddressZip.add(jobAddressZip)
                        HOMyJobs.currentAddressLatitude.add(jobAddressLatitude)
                        HOMyJobs.currentAddressLongitude.add(jobAddressLongitude)
                        // Created and completed dates are stored as the server sent them, with a
                        // JSON null kept as the text null.
                        HOMyJobs.currentCreatedDate.add(jobCreatedDate)
                        HOMyJobs.currentCompletedDate.add(jobCompletedDate)
                        HOMyJobs.currentJobDescription.add(jobDescription)
                        HOMyJobs.currentServiceDates.add(dateIntArrayList)
                        HOMyJobs.currentServiceTimeframes.add(timeframeArrayList)

                        // Turned into a Boolean by exact text match. getString on a JSON true
                        // gives true, so only that value yields true; false, the null text or any
                        // other text yields false.
                        if (jobHasHireRequest == "true")
                            HOMyJobs.currentHasHireRequest.add(true)
                        else
                            HOMyJobs.currentHasHireRequest.add(false)
                        // The same text-to-Boolean rule applies to the review flag. The match is
                        // case-sensitive, so a JSON string True with a capital letter counts as
                        // false.
                        if (jobHasCompletedReview == "true")
                            HOMyJobs.currentHasCompletedReview.add(true)
                        else
                            HOMyJobs.currentHasCompletedReview.add(false)

                        // Job ids here are Ints from getInt, while the option id appended next is
                        // kept as a string.
                        HOMyJobs.currentJobID.add(jobID)
                        HOMyJobs.currentOptionCategory.add(jobOptionCategory)
                        HOMyJobs.currentOptionDescription.add(jobOptionDescription)
                        HOMyJobs.currentOptionID.add(jobOptionId)
                        HOMyJobs.currentOptionType.add(jobOptionType)
                        // Photos are added as one list of strings per job. Each element went
                        // through toString, so a JSON object element appears as its JSON text.
                        HOMyJobs.currentPhotos.add(jobPhotosArray)
                        // The status list holds the reformatted text, so pending_review is stored
                        // as Pending review.
                        HOMyJobs.currentStatus.add(status)
                        HOMyJobs.currentSubStatus.add(jobSubStatus)
                        HOMyJobs.currentSydewyrkerId.add(jobSydeWyrkerId)
                        HOMyJobs.currentConnectPhoneNumber.add(jobConnectPhoneNumber)
                        HOMyJobs.currentCreditCardBrand.add(jobCreditCardBrand)
                        HOMyJobs.currentCreditCardExpMonth.add(jobCreditCardExpMonth)
                        HOMyJobs.currentCreditCardExpYear.add(jobCreditCardExpYear)
                        HOMyJobs.currentCreditCardId.add(jobCreditCardId)
                        HOMyJobs.currentCreditCardLastFour.add(jobCreditCardLastFour)
                        HOMyJobs.currentCreditCardZipCode.add(jobCreditCardZipCode)
                        // The five quote amounts are appended in the order they were read and keep
                        // the truncation from getInt.
                        HOMyJobs.currentQuoteBasePrice.add(jobQuoteBasePrice)
                        HOMyJobs.currentQuotePlatformServiceFee.add(jobQuotePlatformServiceFee)
                        HOMyJobs.currentQuoteTaxRate.add(jobQuoteTaxRate)
                        HOMyJobs.currentQuoteTaxesCharged.add(jobQuoteTaxesCharged)
                        // Last of the appends for this job. A new field needs both a read above
                        // and an add here, so that every list keeps one entry per job.
                        HOMyJobs.currentQuoteTotalCharged.add(jobQuoteTotalCharged)
                    }
                }

                // Return result
                return if (response.isSuccessful)
                    // Returns true with an empty message, even when the reply held zero jobs.
                    listOf(response.isSuccessful, "")
                else {
                    // Releases the unread body of a failed response. On the successful path
                    // string() has already consumed the body.
                    response.close()
                    // Non-2xx status: returns false with errorRetrievingJobs, and HOMyJobs keeps
                    // its previous current lists because the clear was never reached.
                    listOf(response.isSuccessful, errorRetrievingJobs)
                }
            }
            catch (e: Exception) {

                // A failure after the clear also lands here. The current lists then hold only the
                // jobs processed before the failing index, all of them from higher indices in the
                // reply.
                return listOf(false, errorRetrievingJobs)
            }
        }

        // No connection: nothing is requested and HOMyJobs is left as it was.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    hoPastJobsGETRequest(context: Context)
    // Description: Get HomeOwner list of past jobs.
    // Parameters:  Context
    // Returns:     List<*>
    fun hoPastJobsGETRequest(context : Context) : List<*> {


        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Does the same work as hoCurrentJobsGETRequest against the past-jobs URL. It calls
            // clearPastJobs and appends only to the past lists of HOMyJobs.
            try {

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoJobGetPastJobsURL)
                    .build()

                // Synchronous call. An IOException such as a timeout goes straight to the catch,
                // before clearPastJobs runs.
                val response = client.newCall(request).execute()
                // Only a 2xx reply reaches clearPastJobs; any other status leaves the past lists
                // as they were.
                if (response.isSuccessful) {

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonArray = JSONArray(bodyString)
                    // Starting point for the reversed loop. With one job the loop visits only
                    // index 0; with none it visits nothing and no past entries are appended.
                    val arrayCount = jsonArray.length()

                    // Reset values
                    HOMyJobs.clearPastJobs()

                    // Loop through each job
                    for (i in (arrayCount-1) downTo 0) {

                        // Hold job information in variables
                        val jobAddressLineOne        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineOneString)
                        // The reads mirror the current-jobs method field by field. As there, a
                        // JSON null arrives as the text null and is replaced only for line two and
                        // the phone.
                        var jobAddressLineTwo        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineTwoString)
                        val jobAddressCity           = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(cityString)
                        val jobAddressState          = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(stateString)
                        val jobAddressZip            = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(zipString)
                        val jobAddressLatitude       = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(latitudeString)
                        val jobAddressLongitude      = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(longitudeString)
                        val jobCreditCardBrand       = jsonArray.getJSONObject(i).getString(ccBrandString)
                        val jobCreditCardExpMonth    = jsonArray.getJSONObject(i).getInt(ccExpMonthString)
                        val jobCreditCardExpYear     = jsonArray.getJSONObject(i).getInt(ccExpYearString)
                        val jobCreditCardId          = jsonArray.getJSONObject(i).getString(ccIdString)
                        val jobCreditCardLastFour    = jsonArray.getJSONObject(i).getString(ccLastFourString)
                        val jobCreditCardZipCode     = jsonArray.getJSONObject(i).getString(ccZipCodeString)
                        val jobCompletedDate         = jsonArray.getJSONObject(i).getString(completedDateString)
                        val jobCreatedDate           = jsonArray.getJSONObject(i).getString(createdDateString)
                        var jobConnectPhoneNumber    = jsonArray.getJSONObject(i).getString(connectPhoneString)
                        val jobDescription           = jsonArray.getJSONObject(i).getString(descriptionString)
                        val jobHasCompletedReview    = jsonArray.getJSONObject(i).getString(hasCompReviewString)
                        val jobHasHireRequest        = jsonArray.getJSONObject(i).getString(hasHireRequestString)
                        val jobID                    = jsonArray.getJSONObject(i).getInt(idString)
                        val jobOptionCategory        = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(categoryString)
                        val jobOptionDescription     = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(descriptionString)
                        val jobOptionId              = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(idString)
                        val jobOptionType            = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(typeString)
                        val jobPhotos                = jsonArray.getJSONObject(i).getJSONArray(photosString)
                        val jobQuoteBasePrice        = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(basePriceString)
                        val jobQuotePlatformServiceFee = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(platServiceFeeString)
                        val jobQuoteTaxRate          = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(taxRateString)
                        val jobQuoteTaxesCharged     = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(taxesChargedString)
                        val jobQuoteTotalCharged     = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(totalChargedString)
                        val jobServiceDatesAll       = jsonArray.getJSONObject(i).getJSONArray(serviceDatesString)
                        val jobStatus                = jsonArray.getJSONObject(i).getString(statusString)
                        // Read with val and never blanked, so a JSON null sub-status is stored in
                        // pastSubStatus as the text null.
                        val jobSubStatus             = jsonArray.getJSONObject(i).getString(subStatusString)
                        val jobSydeWyrkerId          = jsonArray.getJSONObject(i).getString(sydewyrkerIdString)

                        // Format status
                        val status = jobStatus.replace("_", " ").capitalize()

                        // Set empty values if null returned
                        if (jobAddressLineTwo     == "null") jobAddressLineTwo     = ""
                        // Blanks line two and the phone, while completedDate, createdDate and
                        // subStatus keep any null text.
                        if (jobConnectPhoneNumber == "null") jobConnectPhoneNumber = ""

                        // Initialize ArrayList
                        val dateIntArrayList = arrayListOf<MutableList<String>>()
                        // The outer lists for this job hold one inner list per service-date
                        // object, in the reply's order, because this inner loop is not reversed.
                        val timeframeArrayList = arrayListOf<MutableList<String>>()

                        // Loop through dates
                        for (dateIndex in 0 until jobServiceDatesAll.length()) {

                            // Initialize ArrayList of Strings
                            val dates = arrayListOf<String>()
                            val timeframes = arrayListOf<String>()

                            // Get date object
                            val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                            // Hold values of JSON arrays from date object
                            val dateJSONArray = serviceDate[dateString] as JSONArray
                            // The same required keys and casts as in the other parsers: one bad
                            // service-date object fails the whole call.
                            val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                            // Add dates to array list
                            for (dateJSONIndex in 0 until dateJSONArray.length()) {
                                // Whole numbers only, turned into decimal text with toString, so
                                // the value 7 is stored as the string 7.
                                val date = dateJSONArray[dateJSONIndex] as Int

                                dates.add(date.toString())
                            }

                            // Add timeframes to array list
                            for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                                val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                                timeframes.add(timeframe)
                            }

                            // Add date list to service dates array
                            dateIntArrayList.add(dates)
                            timeframeArrayList.add(timeframes)
                        }

                        // Initialize ArrayList of strings
                        val jobPhotosArray = arrayListOf<String>()

                        // Loop through each photo
                        for (photoIndex in 0 until jobPhotos.length()) {

                            // Add photo to array
                            jobPhotosArray.add(jobPhotos[photoIndex].toString())
                        }

                        // Add results to HOMyJobs arrays
                        HOMyJobs.pastAddressLineOne.add(jobAddressLineOne)
                        // Every value for this job is ready, so the past lists are appended
                        // together and each gains one entry for this job.
                        HOMyJobs.pastAddressLineTwo.add(jobAddressLineTwo)
                        HOMyJobs.pastAddressCity.add(jobAddressCity)
                        HOMyJobs.pastAddressState.add(jobAddressState)
                        HOMyJobs.pastAddressZip.add(jobAddressZip)
                        HOMyJobs.pastAddressLatitude.add(jobAddressLatitude)
                        HOMyJobs.pastAddressLongitude.add(jobAddressLongitude)
                        HOMyJobs.pastCreatedDate.add(jobCreatedDate)
                        HOMyJobs.pastCompletedDate.add(jobCompletedDate)
                        HOMyJobs.pastJobDescription.add(jobDescription)
                        HOMyJobs.pastServiceDates.add(dateIntArrayList)
                        HOMyJobs.pastServiceTimeframes.add(timeframeArrayList)

                        // Exact match against true, as in the current-jobs method, so a JSON null
                        // hire or review flag becomes false.
                        if (jobHasHireRequest == "true")
                            HOMyJobs.pastHasHireRequest.add(true)
                        else
                            HOMyJobs.pastHasHireRequest.add(false)
                        if (jobHasCompletedReview == "true")
                            HOMyJobs.pastHasCompletedReview.add(true)
                        else
                            HOMyJobs.pastHasCompletedReview.add(false)

                        HOMyJobs.pastJobID.add(jobID)
                        HOMyJobs.pastOptionCategory.add(jobOptionCategory)
                        HOMyJobs.pastOptionDescription.add(jobOptionDescription)
                        HOMyJobs.pastOptionID.add(jobOptionId)
                        HOMyJobs.pastOptionType.add(jobOptionType)
                        HOMyJobs.pastPhotos.add(jobPhotosArray)
                        // The formatted status, so completed is stored as Completed after the
                        // first character is upper-cased.
                        HOMyJobs.pastStatus.add(status)
                        // The raw sub-status text, which can be the text null as noted above.
                        HOMyJobs.pastSubStatus.add(jobSubStatus)
                        HOMyJobs.pastSydewyrkerId.add(jobSydeWyrkerId)
                        HOMyJobs.pastConnectPhoneNumber.add(jobConnectPhoneNumber)
                        HOMyJobs.pastCreditCardBrand.add(jobCreditCardBrand)
                        HOMyJobs.pastCreditCardExpMonth.add(jobCreditCardExpMonth)
                        HOMyJobs.pastCreditCardExpYear.add(jobCreditCardExpYear)
                        HOMyJobs.pastCreditCardId.add(jobCreditCardId)
                        HOMyJobs.pastCreditCardLastFour.add(jobCreditCardLastFour)
                        HOMyJobs.pastCreditCardZipCode.add(jobCreditCardZipCode)
                        HOMyJobs.pastQuoteBasePrice.add(jobQuoteBasePrice)
                        HOMyJobs.pastQuotePlatformServiceFee.add(jobQuotePlatformServiceFee)
                        HOMyJobs.pastQuoteTaxRate.add(jobQuoteTaxRate)
                        HOMyJobs.pastQuoteTaxesCharged.add(jobQuoteTaxesCharged)
                        HOMyJobs.pastQuoteTotalCharged.add(jobQuoteTotalCharged)
                    }
                }

                // Return result
                return if (response.isSuccessful)
                    // Returns true with an empty message, also for an empty reply array.
                    listOf(response.isSuccessful, "")
                else {
                    response.close()
                    // Non-2xx status: returns false with errorRetrievingJobs and leaves the
                    // previous past lists in place.
                    listOf(response.isSuccessful, errorRetrievingJobs)
                }
            }
            catch (e: Exception) {

                // As in the current-jobs method, a failure partway through leaves only the jobs
                // from higher reply indices in the past lists.
                return listOf(false, errorRetrievingJobs)
            }
        }

        // No connection: the past lists are not touched and the network message is returned.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    swGetJobGETRequest(context : Context, jobId : Int)
    // Description: Get SydeWyrker job by jobId.
    // Parameters:  Context, Job ID
    // Returns:     List<*>
    fun swGetJobGETRequest(context : Context, jobId : Int) : List<*> {

        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Loads one job into CurrentState through the sw endpoint. Compared with
            // hoGetJobGETRequest, it also reads distanceInMiles and the two requirements arrays
            // inside option, and it reads platformCommission and sydeWyrkerCut from quote. It
            // reads no creditCard fields, createdDate, subStatus, sydewyrkerId or flags.
            try {

                // Convert Int jobId to string
                val jobIdString : String = jobId.toString()

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swJobGetJobURL(jobIdString))
                    .build()

                // A blocking call like the others. The URL comes from RequestURLs.swJobGetJobURL,
                // given the id as decimal text.
                val response = client.newCall(request).execute()
                // A 2xx reply runs clearJob before parsing, so a later parse failure leaves
                // CurrentState as clearJob left it. A non-2xx reply leaves CurrentState untouched.
                if (response.isSuccessful) {

                    // Clear job data
                    CurrentState.clearJob()

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val json = JSONObject(bodyString)

                    // Hold job information in variables
                    val jobAddressLineOne        = json.getJSONObject(addressString).getString(addressLineOneString)
                    // Address handling matches the ho single-job read, including the later
                    // blanking of a null line two.
                    var jobAddressLineTwo        = json.getJSONObject(addressString).getString(addressLineTwoString)
                    val jobAddressCity           = json.getJSONObject(addressString).getString(cityString)
                    val jobAddressState          = json.getJSONObject(addressString).getString(stateString)
                    val jobAddressZip            = json.getJSONObject(addressString).getString(zipString)
                    val jobAddressLatitude       = json.getJSONObject(addressString).getDouble(latitudeString)
                    val jobAddressLongitude      = json.getJSONObject(addressString).getDouble(longitudeString)
                    val jobCompletedDate         = json.getString(completedDateString)
                    // Kept as a val and mapped into phone below, so a JSON null number becomes
                    // empty text without reassigning this value.
                    val jobConnectPhoneNumber    = json.getString(connectPhoneString)
                    val jobDescription           = json.getString(descriptionString)
                    // Distance is a Double. getDouble accepts numbers and numeric strings, so 2
                    // and "2.5" both parse, while a JSON null throws.
                    val jobDistanceInMiles       = json.getDouble(distanceInMilesString)
                    val jobID                    = json.getInt(idString)
                    val jobOptionCategory        = json.getJSONObject(optionString).getString(categoryString)
                    val jobOptionDescription     = json.getJSONObject(optionString).getString(descriptionString)
                    val jobOptionId              = json.getJSONObject(optionString).getString(idString)
                    val jobOptionType            = json.getJSONObject(optionString).getString(typeString)
                    // The requirements arrays sit inside the option object. Both must be present
                    // even when empty, because getJSONArray throws on a missing key or a non-array
                    // value.
                    val jobOptionSWReqJSON       = json.getJSONObject(optionString).getJSONArray(sydewyrkerRequirementsString)
                    val jobOptionHOReqJSON       = json.getJSONObject(optionString).getJSONArray(homeownerRequirementsString)
                    val jobPhotosList            = json.getJSONArray(photosString)
                    val jobQuoteBasePrice        = json.getJSONObject(quoteString).getInt(basePriceString)
                    // Commission and cut are whole numbers read with getInt. They take the place
                    // of the service fee, tax and total that the ho read takes from the same quote
                    // object.
                    val jobQuotePlatformCommission = json.getJSONObject(quoteString).getInt(platCommissionString)
                    val jobQuoteSydeWyrkerCut    = json.getJSONObject(quoteString).getInt(sydeWyrkerCutString)
                    val jobServiceDatesAll       = json.getJSONArray(serviceDatesString)
                    // The raw status text, reformatted just below. The separate sydewyrkerStatus
                    // is stored unchanged.
                    val jobStatus                = json.getString(statusString)
                    val jobSydewyrkerStatus      = json.getString(sydewyrkerStatusString)

                    // Set empty values if null returned
                    if (jobAddressLineTwo      == "null") jobAddressLineTwo      = ""

                    // Format status
                    val status = jobStatus.replace("_", " ").capitalize()
                    // Maps the null text to empty, as hoGetJobGETRequest does for the connect
                    // phone. The status above follows the same underscore and capitalisation rule,
                    // so in_review becomes In review.
                    val phone = if (jobConnectPhoneNumber == "null") "" else jobConnectPhoneNumber

                    // Initialize ArrayList
                    val dateIntArrayList = arrayListOf<MutableList<String>>()
                    // Paired with the date list as in every parser: each service-date object adds
                    // one inner list to each.
                    val timeframeArrayList = arrayListOf<MutableList<String>>()

                    // Loop through dates
                    for (dateIndex in 0 until jobServiceDatesAll.length()) {

                        // Initialize ArrayList of Strings
                        val dates = arrayListOf<String>()
                        val timeframes = arrayListOf<String>()

                        // Get date object
                        val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                        // Hold values of JSON arrays from date object
                        val dateJSONArray = serviceDate[dateString] as JSONArray
                        // A missing date or timeframes key, or a non-array value, aborts the parse
                        // after clearJob has already run.
                        val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                        // Add dates to array list
                        for (dateJSONIndex in 0 until dateJSONArray.length()) {
                            // Each date must be a whole number in Int range, and it is stored as
                            // its plain decimal text.
                            val date = dateJSONArray[dateJSONIndex] as Int

                            dates.add(date.toString())
                        }

                        // Add timeframes to array list
                        for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                            val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                            timeframes.add(timeframe)
                        }

                        // Add date list to service dates array
                        dateIntArrayList.add(dates)
                        timeframeArrayList.add(timeframes)
                    }

                    // Initialize ArrayList of strings
                    val jobPhotosArray = arrayListOf<String>()

                    // Loop through each photo
                    for (photoIndex in 0 until jobPhotosList.length()) {

                        // Add photo to array
                        jobPhotosArray.add(jobPhotosList[photoIndex].toString())
                    }

                    // Initialize ArrayList of strings
                    val jobOptionSWReqArray = arrayListOf<String>()

                    // Loop through each SydeWyrker requirement
                    for (reqSW in 0 until jobOptionSWReqJSON.length()) {

                        // Add requirement to array
                        jobOptionSWReqArray.add(jobOptionSWReqJSON[reqSW].toString())
                    }

                    // Initialize ArrayList of strings
                    val jobOptionHOReqArray = arrayListOf<String>()

                    // Loop through each HomeOwner requirement
                    for (reqHO in 0 until jobOptionHOReqJSON.length()) {

                        // Add requirement to array
                        jobOptionHOReqArray.add(jobOptionHOReqJSON[reqHO].toString())
                    }

                    // Set job information
                    CurrentState.jobAddressLineOne        = jobAddressLineOne
                    // Writing begins only after the photos and both requirement lists are built.
                    // Each requirement element went through toString, so a string stays as it is
                    // and a number becomes its decimal text.
                    CurrentState.jobAddressLineTwo        = jobAddressLineTwo
                    CurrentState.jobAddressCity           = jobAddressCity
                    CurrentState.jobAddressState          = jobAddressState
                    CurrentState.jobAddressZip            = jobAddressZip
                    CurrentState.jobAddressLatitude       = jobAddressLatitude
                    CurrentState.jobAddressLongitude      = jobAddressLongitude
                    CurrentState.jobDescription           = jobDescription
                    // Of the two single-job methods, only this one sets jobDistanceInMiles, the
                    // two requirement lists, jobSydewyrkerStatus, and the commission and cut
                    // fields.
                    CurrentState.jobDistanceInMiles       = jobDistanceInMiles
                    CurrentState.jobServiceDatesAll       = dateIntArrayList
                    CurrentState.jobServiceTimeframes     = timeframeArrayList
                    CurrentState.jobID                    = jobID
                    CurrentState.jobOptionCategory        = jobOptionCategory
                    CurrentState.jobOptionType            = jobOptionType
                    CurrentState.jobOptionDescription     = jobOptionDescription
                    CurrentState.jobOptionId              = jobOptionId
                    CurrentState.jobOptionSWRequirements  = jobOptionSWReqArray
                    CurrentState.jobOptionHORequirements  = jobOptionHOReqArray
                    CurrentState.jobPhotos                = jobPhotosArray
                    // The formatted status. jobSydewyrkerStatus, set below, holds its raw text.
                    CurrentState.jobStatus                = status
                    CurrentState.jobConnectPhoneNumber    = phone
                    // The completed date passes through as text, including the text null for a
                    // JSON null.
                    CurrentState.jobCompletedDate         = jobCompletedDate
                    CurrentState.jobSydewyrkerStatus      = jobSydewyrkerStatus
                    CurrentState.jobQuoteBasePrice        = jobQuoteBasePrice
                    CurrentState.jobQuotePlatformCommission = jobQuotePlatformCommission
                    CurrentState.jobQuoteSydeWyrkerCut    = jobQuoteSydeWyrkerCut
                }

                // Return result
                return if (response.isSuccessful)
                    // Returns true with an empty message once every field has been stored.
                    listOf(response.isSuccessful, "")
                else {
                    response.close()
                    // Non-2xx status: returns false with errorRetrievingJob, and the previous
                    // CurrentState job stays because clearJob was never reached.
                    listOf(response.isSuccessful, errorRetrievingJob)
                }
            }
            catch (e: Exception) {

                // Any exception returns the same message. When it happens after clearJob,
                // CurrentState keeps what clearJob left rather than the earlier job.
                return listOf(false, errorRetrievingJob)
            }
        }

        // No connection: no request is made and CurrentState does not change.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    swCurrentJobsGETRequest(context: Context.
    // Description: Get SydeWyrker list of current jobs.
    // Parameters:  Context
    // Returns:     List<*>
    fun swCurrentJobsGETRequest(context : Context) : List<*> {


        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Fills the current lists of SWMyJobs from a JSON array reply, using the same reversed
            // loop and read-then-append pattern as the ho list methods. Each job adds
            // distanceInMiles and the commission and cut amounts, and no creditCard, created date,
            // sub-status or flag fields.
            try {

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swJobGetCurrentJobsURL)
                    .build()

                // Synchronous. An IOException skips clearCurrentJobs, so the SWMyJobs current
                // lists are not touched.
                val response = client.newCall(request).execute()
                // Only a 2xx reply leads to clearCurrentJobs and a rebuild.
                if (response.isSuccessful) {

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonArray = JSONArray(bodyString)
                    // Reversal example: a reply [A, B] is walked as index 1 then 0, so B becomes
                    // element 0 of every current list and A becomes element 1.
                    val arrayCount = jsonArray.length()

                    // Reset values
                    SWMyJobs.clearCurrentJobs()

                    // Loop through each job
                    for (i in (arrayCount-1) downTo 0) {

                        // Hold job information in variables
                        val jobAddressLineOne        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineOneString)
                        var jobAddressLineTwo        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineTwoString)
                        val jobAddressCity           = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(cityString)
                        val jobAddressState          = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(stateString)
                        val jobAddressZip            = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(zipString)
                        val jobAddressLatitude       = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(latitudeString)
                        val jobAddressLongitude      = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(longitudeString)
                        val jobCompletedDate         = jsonArray.getJSONObject(i).getString(completedDateString)
                        // var so the null text can be blanked in place below.
                        var jobConnectPhoneNumber    = jsonArray.getJSONObject(i).getString(connectPhoneString)
                        val jobDescription           = jsonArray.getJSONObject(i).getString(descriptionString)
                        // getDouble per job. A job whose distance is a JSON null throws, and the
                        // jobs already appended from higher indices remain in the lists.
                        val jobDistanceInMiles       = jsonArray.getJSONObject(i).getDouble(distanceInMilesString)
                        val jobID                    = jsonArray.getJSONObject(i).getInt(idString)
                        val jobOptionCategory        = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(categoryString)
                        val jobOptionDescription     = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(descriptionString)
                        val jobOptionId              = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(idString)
                        val jobOptionType            = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(typeString)
                        val jobPhotos                = jsonArray.getJSONObject(i).getJSONArray(photosString)
                        val jobQuoteBasePrice        = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(basePriceString)
                        // The quote pair is read with getInt, which truncates any fraction, so
                        // 12.9 is stored as 12.
                        val jobQuotePlatformCommission = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(platCommissionString)
                        val jobQuoteSydeWyrkerCut    = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(sydeWyrkerCutString)
                        val jobServiceDatesAll       = jsonArray.getJSONObject(i).getJSONArray(serviceDatesString)
                        val jobStatus                = jsonArray.getJSONObject(i).getString(statusString)
                        // A second status field, kept raw; only status is reformatted.
                        val jobSydewyrkerStatus      = jsonArray.getJSONObject(i).getString(sydewyrkerStatusString)

                        // Format status
                        val status = jobStatus.replace("_", " ").capitalize()

                        // Set empty values if null returned
                        if (jobAddressLineTwo      == "null") jobAddressLineTwo      = ""
                        // The null text is blanked for line two and the phone, while the completed
                        // date keeps it.
                        if (jobConnectPhoneNumber  == "null") jobConnectPhoneNumber  = ""

                        // Initialize ArrayList
                        val dateIntArrayList = arrayListOf<MutableList<String>>()
                        val timeframeArrayList = arrayListOf<MutableList<String>>()

                        // Loop through dates
                        for (dateIndex in 0 until jobServiceDatesAll.length()) {

                            // Initialize ArrayList of Strings
                            val dates = arrayListOf<String>()
                            val timeframes = arrayListOf<String>()

                            // Get date object
                            val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                            // Hold values of JSON arrays from date object
                            val dateJSONArray = serviceDate[dateString] as JSONArray
                            val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                            // Add dates to array list
                            for (dateJSONIndex in 0 until dateJSONArray.length()) {
                                // The same Int-only cast as in the other parsers, so a value
                                // beyond Int range fails it.
                                val date = dateJSONArray[dateJSONIndex] as Int

                                dates.add(date.toString())
                            }

                            // Add timeframes to array list
                            for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                                val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                                timeframes.add(timeframe)
                            }

                            // Add date list to service dates array
                            dateIntArrayList.add(dates)
                            // Each service-date object adds exactly one date list and one
                            // timeframe list.
                            timeframeArrayList.add(timeframes)
                        }

                        // Initialize ArrayList of strings
                        val jobPhotosArray = arrayListOf<String>()

                        // Loop through each photo
                        for (photoIndex in 0 until jobPhotos.length()) {

                            // Add photo to array
                            jobPhotosArray.add(jobPhotos[photoIndex].toString())
                        }

                        // Add results to arrays
                        SWMyJobs.currentAddressLineOne.add(jobAddressLineOne)
                        // Appending begins after all reads for this job, so the SWMyJobs current
                        // lists each gain this job at the same index.
                        SWMyJobs.currentAddressLineTwo.add(jobAddressLineTwo)
                        SWMyJobs.currentAddressCity.add(jobAddressCity)
                        SWMyJobs.currentAddressState.add(jobAddressState)
                        SWMyJobs.currentAddressZip.add(jobAddressZip)
                        SWMyJobs.currentAddressLatitude.add(jobAddressLatitude)
                        SWMyJobs.currentAddressLongitude.add(jobAddressLongitude)
                        SWMyJobs.currentJobDescription.add(jobDescription)
                        SWMyJobs.currentServiceDates.add(dateIntArrayList)
                        SWMyJobs.currentServiceTimeframes.add(timeframeArrayList)
                        SWMyJobs.currentJobID.add(jobID)
                        SWMyJobs.currentOptionCategory.add(jobOptionCategory)
                        SWMyJobs.currentOptionDescription.add(jobOptionDescription)
                        SWMyJobs.currentOptionID.add(jobOptionId)
                        SWMyJobs.currentOptionType.add(jobOptionType)

                        // Photos are added as one list of strings per job, each converted with
                        // toString.
                        SWMyJobs.currentPhotos.add(jobPhotosArray)
                        SWMyJobs.currentStatus.add(status)
                        SWMyJobs.currentSydewyrkerStatus.add(jobSydewyrkerStatus)
                        SWMyJobs.currentConnectPhoneNumber.add(jobConnectPhoneNumber)
                        SWMyJobs.currentCompletedDate.add(jobCompletedDate)
                        // The distance is stored as the Double read above, without rounding.
                        SWMyJobs.currentDistanceInMiles.add(jobDistanceInMiles)
                        SWMyJobs.currentBasePrice.add(jobQuoteBasePrice)
                        SWMyJobs.currentPlatformCommission.add(jobQuotePlatformCommission)
                        // Last append for this job. A new field needs a matching read above and an
                        // add here.
                        SWMyJobs.currentSydeWyrkerCut.add(jobQuoteSydeWyrkerCut)
                    }
                }

                // Return result
                return if (response.isSuccessful)
                    // Returns true with an empty message, also when the array was empty and
                    // nothing was appended.
                    listOf(response.isSuccessful, "")
                else {
                    response.close()
                    // Non-2xx status: the lists are untouched and the result is false with
                    // errorRetrievingJobs.
                    listOf(response.isSuccessful, errorRetrievingJobs)
                }
            }
            catch (e: Exception) {

                // An exception after the clear leaves only the jobs appended so far, all of them
                // from higher reply indices.
                return listOf(false, errorRetrievingJobs)
            }
        }

        // No connection: the network message is returned and SWMyJobs is not touched.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    swPastJobsGETRequest(context: Context)
    // Description: Get SydeWyrker list of past jobs.
    // Parameters:  Context
    // Returns:     List<*>
    fun swPastJobsGETRequest(context : Context) : List<*> {


        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Same flow as swCurrentJobsGETRequest, aimed at the past-jobs URL. It appends to the
            // past lists of SWMyJobs after clearPastJobs.
            try {

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swJobGetPastJobsURL)
                    .build()

                val response = client.newCall(request).execute()
                // Only a 2xx reply is parsed; a failed status keeps the previous past lists.
                if (response.isSuccessful) {

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonArray = JSONArray(bodyString)
                    // Zero jobs gives an empty loop range, so nothing is appended after
                    // clearPastJobs and the result is still true.
                    val arrayCount = jsonArray.length()

                    // Reset values
                    SWMyJobs.clearPastJobs()

                    // Loop through each job
                    for (i in (arrayCount-1) downTo 0) {

                        // Hold job information in variables
                        val jobAddressLineOne        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineOneString)
                        var jobAddressLineTwo        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineTwoString)
                        val jobAddressCity           = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(cityString)
                        val jobAddressState          = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(stateString)
                        val jobAddressZip            = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(zipString)
                        val jobAddressLatitude       = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(latitudeString)
                        val jobAddressLongitude      = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(longitudeString)
                        val jobCompletedDate         = jsonArray.getJSONObject(i).getString(completedDateString)
                        var jobConnectPhoneNumber    = jsonArray.getJSONObject(i).getString(connectPhoneString)
                        val jobDescription           = jsonArray.getJSONObject(i).getString(descriptionString)
                        // The distance must be a number or a numeric string; anything else aborts
                        // the call.
                        val jobDistanceInMiles       = jsonArray.getJSONObject(i).getDouble(distanceInMilesString)
                        val jobID                    = jsonArray.getJSONObject(i).getInt(idString)
                        val jobOptionCategory        = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(categoryString)
                        val jobOptionDescription     = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(descriptionString)
                        val jobOptionId              = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(idString)
                        val jobOptionType            = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(typeString)
                        val jobPhotos                = jsonArray.getJSONObject(i).getJSONArray(photosString)
                        val jobQuoteBasePrice        = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(basePriceString)
                        val jobQuotePlatformCommission = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(platCommissionString)
                        val jobQuoteSydeWyrkerCut    = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(sydeWyrkerCutString)
                        val jobServiceDatesAll       = jsonArray.getJSONObject(i).getJSONArray(serviceDatesString)
                        val jobStatus                = jsonArray.getJSONObject(i).getString(statusString)
                        val jobSydewyrkerStatus      = jsonArray.getJSONObject(i).getString(sydewyrkerStatusString)

                        // Format status
                        val status = jobStatus.replace("_", " ").capitalize()

                        // Set empty values if null returned
                        if (jobAddressLineTwo      == "null") jobAddressLineTwo      = ""
                        // The same blanking as in the current list: line two and the phone only.
                        if (jobConnectPhoneNumber  == "null") jobConnectPhoneNumber  = ""

                        // Initialize ArrayList
                        val dateIntArrayList = arrayListOf<MutableList<String>>()
                        val timeframeArrayList = arrayListOf<MutableList<String>>()

                        // Loop through dates
                        for (dateIndex in 0 until jobServiceDatesAll.length()) {

                            // Initialize ArrayList of Strings
                            val dates = arrayListOf<String>()
                            val timeframes = arrayListOf<String>()

                            // Get date object
                            val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                            // Hold values of JSON arrays from date object
                            val dateJSONArray = serviceDate[dateString] as JSONArray
                            val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                            // Add dates to array list
                            for (dateJSONIndex in 0 until dateJSONArray.length()) {
                                val date = dateJSONArray[dateJSONIndex] as Int

                                dates.add(date.toString())
                            }

                            // Add timeframes to array list
                            for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                                val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                                timeframes.add(timeframe)
                            }

                            // Add date list to service dates array
                            dateIntArrayList.add(dates)
                            timeframeArrayList.add(timeframes)
                        }

                        // Initialize ArrayList of strings
                        val jobPhotosArray = arrayListOf<String>()

                        // Loop through each photo
                        for (photoIndex in 0 until jobPhotos.length()) {

                            // Add photo to array
                            jobPhotosArray.add(jobPhotos[photoIndex].toString())
                        }

                        // Add results to arrays
                        SWMyJobs.pastAddressLineOne.add(jobAddressLineOne)
                        // All reads are done, so the past lists are appended together, one entry
                        // each for this job.
                        SWMyJobs.pastAddressLineTwo.add(jobAddressLineTwo)
                        SWMyJobs.pastAddressCity.add(jobAddressCity)
                        SWMyJobs.pastAddressState.add(jobAddressState)
                        SWMyJobs.pastAddressZip.add(jobAddressZip)
                        SWMyJobs.pastAddressLatitude.add(jobAddressLatitude)
                        SWMyJobs.pastAddressLongitude.add(jobAddressLongitude)
                        SWMyJobs.pastJobDescription.add(jobDescription)
                        SWMyJobs.pastServiceDates.add(dateIntArrayList)
                        SWMyJobs.pastServiceTimeframes.add(timeframeArrayList)
                        SWMyJobs.pastJobID.add(jobID)
                        SWMyJobs.pastOptionCategory.add(jobOptionCategory)
                        SWMyJobs.pastOptionDescription.add(jobOptionDescription)
                        SWMyJobs.pastOptionID.add(jobOptionId)
                        SWMyJobs.pastOptionType.add(jobOptionType)

                        SWMyJobs.pastPhotos.add(jobPhotosArray)
                        SWMyJobs.pastStatus.add(status)
                        SWMyJobs.pastSydewyrkerStatus.add(jobSydewyrkerStatus)
                        SWMyJobs.pastConnectPhoneNumber.add(jobConnectPhoneNumber)
                        SWMyJobs.pastCompletedDate.add(jobCompletedDate)
                        SWMyJobs.pastDistanceInMiles.add(jobDistanceInMiles)
                        SWMyJobs.pastBasePrice.add(jobQuoteBasePrice)
                        SWMyJobs.pastPlatformCommission.add(jobQuotePlatformCommission)
                        // Final append for this job; the past lists now hold it at the same index
                        // in each.
                        SWMyJobs.pastSydeWyrkerCut.add(jobQuoteSydeWyrkerCut)
                    }
                }

                // Return result
                return if (response.isSuccessful)
                    listOf(response.isSuccessful, "")
                else {
                    response.close()
                    // Returns false with errorRetrievingJobs on a non-2xx status, after closing
                    // the unread body.
                    listOf(response.isSuccessful, errorRetrievingJobs)
                }
            }
            catch (e: Exception) {

                // A failure partway through the loop leaves a partial set of past lists in which
                // every job has one entry in each list.
                return listOf(false, errorRetrievingJobs)
            }
        }

        // No connection: the past lists are left as they were.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************

    // *********************************************************************************************
    // Function:    swMarketplaceGETRequest(context: Context)
    // Description: Get SydeWyrker available job marketplace.
    // Parameters:  Context
    // Returns:     List<*>
    fun swMarketplaceGETRequest(context : Context) : List<*> {

        // If network not available, return FALSE result
        if (NetworkAvailability().isConnected(context)) {

            // Rebuilds the marketplace lists of SWMyJobs from the available-jobs URL. It reads the
            // same fields as the sw job lists and uses its own failure message,
            // errorRetrievingMktJobs.
            try {

                // Send request
                val request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swJobGetAvailableJobsURL)
                    .build()

                // A blocking call; a failure before any reply keeps the previous marketplace
                // lists.
                val response = client.newCall(request).execute()
                // Only a 2xx reply clears and rebuilds the marketplace lists.
                if (response.isSuccessful) {

                    // Get response information
                    val bodyString = response.body()!!.string()

                    // Convert String to JSONObjects
                    val jsonArray = JSONArray(bodyString)
                    // As elsewhere, the loop runs from this count minus one down to 0, reversing
                    // the reply order. An empty array appends nothing after clearMarketplaceJobs.
                    val arrayCount = jsonArray.length()

                    // Reset values
                    SWMyJobs.clearMarketplaceJobs()

                    // Loop through each job
                    for (i in (arrayCount-1) downTo 0) {

                        // Hold job information in variables
                        val jobAddressLineOne        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineOneString)
                        var jobAddressLineTwo        = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(addressLineTwoString)
                        val jobAddressCity           = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(cityString)
                        val jobAddressState          = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(stateString)
                        val jobAddressZip            = jsonArray.getJSONObject(i).getJSONObject(addressString).getString(zipString)
                        val jobAddressLatitude       = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(latitudeString)
                        val jobAddressLongitude      = jsonArray.getJSONObject(i).getJSONObject(addressString).getDouble(longitudeString)
                        // The completed date is read for marketplace jobs too and stored as text,
                        // including the text null for a JSON null.
                        val jobCompletedDate         = jsonArray.getJSONObject(i).getString(completedDateString)
                        var jobConnectPhoneNumber    = jsonArray.getJSONObject(i).getString(connectPhoneString)
                        val jobDescription           = jsonArray.getJSONObject(i).getString(descriptionString)
                        val jobDistanceInMiles       = jsonArray.getJSONObject(i).getDouble(distanceInMilesString)
                        val jobID                    = jsonArray.getJSONObject(i).getInt(idString)
                        val jobOptionCategory        = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(categoryString)
                        val jobOptionDescription     = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(descriptionString)
                        val jobOptionId              = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(idString)
                        val jobOptionType            = jsonArray.getJSONObject(i).getJSONObject(optionString).getString(typeString)
                        val jobPhotos                = jsonArray.getJSONObject(i).getJSONArray(photosString)
                        val jobQuoteBasePrice        = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(basePriceString)
                        val jobQuotePlatformCommission = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(platCommissionString)
                        val jobQuoteSydeWyrkerCut    = jsonArray.getJSONObject(i).getJSONObject(quoteString).getInt(sydeWyrkerCutString)
                        val jobServiceDatesAll       = jsonArray.getJSONObject(i).getJSONArray(serviceDatesString)
                        val jobStatus                = jsonArray.getJSONObject(i).getString(statusString)
                        val jobSydewyrkerStatus      = jsonArray.getJSONObject(i).getString(sydewyrkerStatusString)

                        // Format status
                        val status = jobStatus.replace("_", " ").capitalize()

                        // Set empty values if null returned
                        if (jobAddressLineTwo      == "null") jobAddressLineTwo      = ""
                        // Line two and the phone are blanked, as in the other list parsers.
                        if (jobConnectPhoneNumber  == "null") jobConnectPhoneNumber  = ""

                        // Initialize ArrayList
                        val dateIntArrayList = arrayListOf<MutableList<String>>()
                        val timeframeArrayList = arrayListOf<MutableList<String>>()

                        // Loop through dates
                        for (dateIndex in 0 until jobServiceDatesAll.length()) {

                            // Initialize ArrayList of Strings
                            val dates = arrayListOf<String>()
                            val timeframes = arrayListOf<String>()

                            // Get date object
                            val serviceDate = jobServiceDatesAll[dateIndex] as JSONObject

                            // Hold values of JSON arrays from date object
                            val dateJSONArray = serviceDate[dateString] as JSONArray
                            val timeframeJSONArray = serviceDate[timeframesString] as JSONArray

                            // Add dates to array list
                            for (dateJSONIndex in 0 until dateJSONArray.length()) {
                                // Whole-number dates only, each stored as its decimal text.
                                val date = dateJSONArray[dateJSONIndex] as Int

                                dates.add(date.toString())
                            }

                            // Add timeframes to array list
                            for (timeframeJSONIndex in 0 until timeframeJSONArray.length()) {
                                val timeframe = timeframeJSONArray[timeframeJSONIndex] as String

                                timeframes.add(timeframe)
                            }

                            // Add date list to service dates array
                            dateIntArrayList.add(dates)
                            timeframeArrayList.add(timeframes)
                        }

                        // Initialize ArrayList of strings
                        val jobPhotosArray = arrayListOf<String>()

                        // Loop through each photo
                        for (photoIndex in 0 until jobPhotos.length()) {

                            // Add photo to array
                            jobPhotosArray.add(jobPhotos[photoIndex].toString())
                        }

                        // Add results to arrays
                        SWMyJobs.marketplaceAddressLineOne.add(jobAddressLineOne)
                        // Appending starts only after every read for this job, so each marketplace
                        // list gains one entry for it.
                        SWMyJobs.marketplaceAddressLineTwo.add(jobAddressLineTwo)
                        SWMyJobs.marketplaceAddressCity.add(jobAddressCity)
                        SWMyJobs.marketplaceAddressState.add(jobAddressState)
                        SWMyJobs.marketplaceAddressZip.add(jobAddressZip)
                        SWMyJobs.marketplaceAddressLatitude.add(jobAddressLatitude)
                        SWMyJobs.marketplaceAddressLongitude.add(jobAddressLongitude)
                        SWMyJobs.marketplaceJobDescription.add(jobDescription)
                        SWMyJobs.marketplaceServiceDates.add(dateIntArrayList)
                        SWMyJobs.marketplaceServiceTimeframes.add(timeframeArrayList)
                        SWMyJobs.marketplaceJobID.add(jobID)
                        SWMyJobs.marketplaceOptionCategory.add(jobOptionCategory)
                        SWMyJobs.marketplaceOptionDescription.add(jobOptionDescription)
                        SWMyJobs.marketplaceOptionID.add(jobOptionId)
                        SWMyJobs.marketplaceOptionType.add(jobOptionType)

                        SWMyJobs.marketplacePhotos.add(jobPhotosArray)
                        SWMyJobs.marketplaceStatus.add(status)
                        SWMyJobs.marketplaceSydewyrkerStatus.add(jobSydewyrkerStatus)
                        SWMyJobs.marketplaceCompletedDate.add(jobCompletedDate)
                        SWMyJobs.marketplaceDistanceInMiles.add(jobDistanceInMiles)
                        SWMyJobs.marketplaceBasePrice.add(jobQuoteBasePrice)
                        SWMyJobs.marketplacePlatformCommission.add(jobQuotePlatformCommission)
                        SWMyJobs.marketplaceSydeWyrkerCut.add(jobQuoteSydeWyrkerCut)
                        // The phone is appended last here, unlike in the other sw list methods. It
                        // is still appended once per job, so the index alignment is unchanged.
                        SWMyJobs.marketplaceConnectPhoneNumber.add(jobConnectPhoneNumber)
                    }
                }

                // Return result
                return if (response.isSuccessful)
                    // Returns true with an empty message, including for an empty marketplace.
                    listOf(response.isSuccessful, "")
                else {
                    response.close()
                    // Non-2xx status: the marketplace lists are kept and the result is false with
                    // the marketplace message.
                    listOf(response.isSuccessful, errorRetrievingMktJobs)
                }
            }
            catch (e: Exception) {

                // Any exception maps to the marketplace message. After the clear, only jobs from
                // higher reply indices remain in the lists.
                return listOf(false, errorRetrievingMktJobs)
            }
        }

        // No connection: the marketplace lists are left unchanged and the shared network message
        // is returned.
        return listOf(false, networkUnavailable)
    }
    // *********************************************************************************************
}
