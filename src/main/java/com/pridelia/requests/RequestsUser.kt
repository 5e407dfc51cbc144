/*
 * Wraps the Business API's user, homeowner and Sydewyrker account calls, one blocking method per
 * endpoint. Each method checks connectivity, builds an OkHttp request, runs it on the calling
 * thread and returns a List whose first element is a success Boolean and whose second is a message
 * for the user; two of them add a JSONArray as a third element. Login stores the token it receives
 * in the shared Me object, and the authenticated calls send it as a Bearer header taken from the
 * accessToken field. That field copies Me.accessToken once, when the instance is built. GET calls
 * parse the JSON reply into the shared objects Me, Transactions, SavedAddresses and
 * PaymentOptions, so callers read those after a true result. Many URLs are built from Me.id, so
 * meGETRequest has to fill Me first.
 */
package com.pridelia.requests

import android.content.Context
import android.os.StrictMode
import com.pridelia.Me
import com.pridelia.NetworkAvailability
import com.pridelia.PaymentOptions
import com.pridelia.SavedAddresses
import com.pridelia.Transactions
import java.io.File
import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/*
This Kotlin class contains all of the requests for user management
and provider account section of the Business API.
 */

class RequestsUser {

    /**
     * Each of these constants is a JSON key, form key or header name shared between request bodies
     * and response parsing, so renaming a value changes the wire format for every method that uses
     * it.
     */
    private val aboutMeString = "aboutMe"
    private val accessTokenString = "access_token"
    private val accountHolderNameString = "accountHolderName"
    private val accountTokenString = "accountToken"
    private val addressString = "address"
    private val addressLineOneString = "addressLineOne"
    private val addressLineTwoString = "addressLineTwo"
    private val authorizationString = "authorization"
    private val bankNameString = "bankName"
    private val basePriceString = "basePrice"
    /**
     * The trailing space matters: bearerString + accessToken gives "Bearer <token>" as the
     * authorization header value, and without it the token would be glued to the scheme name.
     */
    private val bearerString = "Bearer "
    private val betaUserString = "betaUser"
    private val billsString = "bills"
    private val billTimestampString = "billTimestamp"
    private val brandString = "brand"
    private val canAcceptJobsString = "canAcceptJobs"
    private val canPostJobsString = "canPostJobs"
    private val cardBrandString = "cardBrand"
    private val cardExpMonthString = "cardExpMonth"
    private val cardExpYearString = "cardExpYear"
    private val cardIdString = "cardId"
    private val cardLastFourString = "cardLastFour"
    private val cardZipCodeString = "cardZipCode"
    private val codeString = "code"
    private val commentString = "comment"
    private val completedHORegString = "completedHomeownerRegistration"
    private val completedSWRegString = "completedSydewyrkerRegistration"
    private val currentRatingString = "currentRating"
    private val cityString = "city"
    private val dataString = "data"
    private val dateOfBirthString = "dateOfBirth"
    private val deviceTokenString = "deviceToken"
    private val emailString = "email"
    private val emailVerifiedString = "emailVerified"
    private val expMonthString = "expMonth"
    private val expYearString = "expYear"
    private val firstNameString = "firstName"
    /**
     * In authPOSTRequest this key is paired with passwordString as its value, so the form carries
     * grant_type=password, the OAuth 2.0 password grant.
     */
    private val grantTypeString = "grant_type"
    private val homeownerIdString = "homeOwnerId"
    private val idString = "id"
    private val jobIdString = "jobId"
    private val jobOptionString = "jobOption"
    private val lastNameString = "lastName"
    private val lastFourString = "lastFour"
    private val latitudeString = "latitude"
    private val longitudeString = "longitude"
    private val lockedString = "locked"
    private val nicknameString = "nickname"
    private val passwordString = "password"
    private val phoneString = "phone"
    private val phoneVerifiedString = "phoneVerified"
    private val platformCommString = "platformCommission"
    private val platformServFeeString = "platformServiceFee"
    private val profilePhotoUrlString = "profilePhotoUrl"
    private val providerAcctConfString = "providerAccountConfigured"
    private val ratingString = "rating"
    private val recaptchaCodeString = "recaptchaCode"
    /**
     * Prepended to the code passed to createUserPOSTRequest, so an input of "abc" is sent as
     * "android:abc" under recaptchaCode.
     */
    private val recaptchaPrefix = "android:"
    private val routingNumberString = "routingNumber"
    private val ssnLastFourString = "ssnLastFour"
    private val startedHORegString = "startedHomeownerRegistration"
    private val startedSWRegString = "startedSydewyrkerRegistration"
    private val stateString = "state"
    /**
     * These two values are used only by authPOSTRequest, where Credentials.basic turns them into
     * the Basic authorization header of the token request.
     */
    private val headerUsername = "YOUR_CLIENT_ID"
    private val headerPassword = "YOUR_CLIENT_SECRET"
    private val sydeWyrkerCutString = "sydeWyrkerCut"
    private val sydeWyrkerIdString = "sydeWyrkerId"
    private val taxesChargedString = "taxesCharged"
    private val taxRateString = "taxRate"
    private val tokenString = "token"
    private val tosAcceptedString = "tosVersionAccepted"
    private val totalChargedString = "totalCharged"
    private val totalEarnedString = "totalEarned"
    private val totErndByJobTypeString = "totalEarnedByJobType"
    private val totJobsCompletedString = "totalJobsCompleted"
    private val totJobCompJobTypeString = "totalJobsCompletedByJobType"
    private val typeString = "type"
    private val usernameString = "username"
    private val zipString = "zip"
    private val zipCodeString = "zipCode"

    /**
     * This is the media type for every JSON body sent here.
     */
    private val json = MediaType.parse("application/json; charset=utf-8")
    /**
     * Content type given to the profile photo part built in addProfilePicturePOSTRequest.
     */
    private val jpg = MediaType.parse("image/jpg")
    /**
     * One client per RequestsUser instance; every method calls execute() on it, which blocks the
     * calling thread until the reply arrives or an exception is thrown.
     */
    private val client = OkHttpClient()
    /**
     * Read once when the instance is constructed. A token that authPOSTRequest later writes into
     * Me.accessToken is sent only by instances created after that write, so authenticated calls
     * need an instance built after login.
     */
    private val accessToken = Me.accessToken
    /**
     * Message returned with false whenever NetworkAvailability reports no connection; in that case
     * no request is built or sent.
     */
    private val networkUnavailable = "Network Unavailable."
    /**
     * A thread policy that permits everything. authPOSTRequest and createUserPOSTRequest install
     * it so that network access on the current thread is not flagged by StrictMode.
     */
    private var policy = StrictMode.ThreadPolicy.Builder().permitAll().build()

    // Authenticate login input
    fun authPOSTRequest(
        context: Context,
        inputUsername: String,
        inputPassword: String
    ): List<*> {
        // Logs in with the user's name and password. On an HTTP success it stores the access token
        // in Me and returns true with a greeting. Bad credentials return false with a specific
        // message, other error replies return false with an empty message, and any exception
        // returns false with a generic message.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Sets the permissive policy on whichever thread is running this call, before the
                // blocking network call below.
                StrictMode.setThreadPolicy(policy)
                // Push username and password to Business API
                val credentials: String = Credentials.basic(headerUsername, headerPassword)
                // A URL-encoded form with three fields: grant_type=password, then the user's
                // username and password taken unchanged from the inputs.
                val formBody: RequestBody = FormBody.Builder()
                    .add(grantTypeString, passwordString)
                    .add(usernameString, inputUsername)
                    .add(passwordString, inputPassword)
                    .build()
                // The client credentials go in the header, while the user credentials travel in
                // the form body.
                val request: Request = Request.Builder()
                    .header(authorizationString, credentials)
                    .url(RequestURLs.authURL)
                    .post(formBody)
                    .build()
                // Synchronous call; an IOException from a timeout or a dropped connection lands in
                // the catch below.
                val response = client.newCall(request).execute()
                // The body is read and parsed before the status is checked, so an error reply that
                // is not JSON throws here and yields the generic failure message instead of the
                // error branch. string() reads the body fully and closes it.
                val responseString = response.body()!!.string()
                val jsonObject = JSONObject(responseString)
                // If unsuccessful, return specific reason to user
                if (response.isSuccessful) {
                    // The cast requires access_token to be a JSON string; a missing key throws
                    // JSONException and a non-string value throws ClassCastException, and both end
                    // in the catch.
                    Me.accessToken = jsonObject.get(accessTokenString) as String
                    // For example, input "sam" gives [true, "Logged in as sam"].
                    listOf(response.isSuccessful, "Logged in as $inputUsername")
                } else {
                    // Authentication error handling
                    val error = jsonObject.get("error")
                    // Both keys must exist in the error reply; if either is missing, get throws
                    // and the catch returns the generic login failure instead.
                    val errorDescription = jsonObject.get("error_description")
                    // Only the exact pair invalid_grant with "Bad credentials" is turned into a
                    // readable message; the comparison is done with equals on the JSON values.
                    if (error == "invalid_grant" &&
                        errorDescription == "Bad credentials") {
                        listOf(response.isSuccessful, "Invalid username or password.")
                    } else {
                        // Any other error pair yields false with an empty message, so the caller
                        // gets no text to show.
                        listOf(response.isSuccessful, "")
                    }
                }
            } catch (e: Exception) {
                // Covers network failures, JSON parse errors, missing keys and failed casts alike.
                listOf(false, "Something went wrong logging you in.")
            }
        } else {
            // Offline: returns at once without touching StrictMode or the client.
            listOf(false, networkUnavailable)
        }
    }

    // Retrieve "Me" information using the access token.
    fun meGETRequest(
        context: Context
    ): List<*> {
        // Loads the signed-in user's profile and copies every field into Me. It returns [true, ""]
        // on success and false with one shared message on an HTTP error or an exception. If any
        // expected key is missing, parsing stops partway, so Me may already hold some new values
        // when false is returned.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push access token, providing info about the user
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userGetMeURL)
                    .build()
                // Unlike the login call, this method sets no thread policy; it relies on whatever
                // policy the calling thread already has.
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // Reading the body with string() also closes it, which is why the success path
                    // below never calls close().
                    val responseString = response.body()!!.string()
                    val jsonObject = JSONObject(responseString)
                    // getString turns a JSON null into the text "null" and throws on a missing
                    // key; the "null" checks further down rely on that conversion.
                    val id = jsonObject.getString(idString)
                    val aboutMeUnformatted = jsonObject.getString(aboutMeString)
                    // The flags are read as text and compared with "true" below, so a JSON boolean
                    // true and a JSON string "true" are both accepted.
                    val betaUser = jsonObject.getString(betaUserString)
                    val canAcceptJobs = jsonObject.getString(canAcceptJobsString)
                    val canPostJobs = jsonObject.getString(canPostJobsString)
                    val emailVerified = jsonObject.getString(emailVerifiedString)
                    val phoneVerified = jsonObject.getString(phoneVerifiedString)
                    val typeUnformatted = jsonObject.getString(typeString)
                    val emailUnformatted = jsonObject.getString(emailString)
                    val firstNameUnformatted = jsonObject.getString(firstNameString)
                    val lastNameUnformatted = jsonObject.getString(lastNameString)
                    val phoneUnformatted = jsonObject.getString(phoneString)
                    val profilePhotoUrlUnformatted = jsonObject.getString(profilePhotoUrlString)
                    val providerAccountConfigured = jsonObject.getString(providerAcctConfString)

                    // get returns JSONObject.NULL when the address is JSON null, and its
                    // toString() is "null", which is what the check below tests.
                    val address = jsonObject.get(addressString)
                    val addressLineOneUnformatted: String
                    val addressLineTwoUnformatted: String
                    val cityUnformatted: String
                    val stateUnformatted: String
                    val zipUnformatted: String
                    val latitude: Double
                    val longitude: Double
                    // If the address JSONObject is not null,
                    // set all of the address strings
                    if (address.toString() != "null") {
                        // This cast is needed to call getString on the value; it fails with
                        // ClassCastException if the address is some other non-null type, such as a
                        // string.
                        address as JSONObject
                        addressLineOneUnformatted = address.getString(addressLineOneString)
                        addressLineTwoUnformatted = address.getString(addressLineTwoString)
                        cityUnformatted = address.getString(cityString)
                        stateUnformatted = address.getString(stateString)
                        zipUnformatted = address.getString(zipString)
                        // getDouble throws if latitude or longitude is missing or is not a number,
                        // even when the rest of the address is present.
                        latitude = address.getDouble(latitudeString)
                        longitude = address.getDouble(longitudeString)
                    } else {
                        // Without an address, every text field becomes empty.
                        addressLineOneUnformatted = ""
                        addressLineTwoUnformatted = ""
                        cityUnformatted = ""
                        stateUnformatted = ""
                        zipUnformatted = ""
                        // Coordinates default to 0.0; mePUTRequest treats 0.0 as "no coordinates"
                        // and leaves them out of its body.
                        latitude = 0.0
                        longitude = 0.0
                    }

                    // Registration and lock flags are read as text for the same "true" comparison
                    // used above.
                    val completedHomeownerReg = jsonObject.getString(completedHORegString)
                    val completedSydewyrkerReg = jsonObject.getString(completedSWRegString)
                    val locked = jsonObject.getString(lockedString)
                    val startedHomeownerReg = jsonObject.getString(startedHORegString)
                    val startedSydewyrkerReg = jsonObject.getString(startedSWRegString)

                    val aboutMe: String
                    val type: String
                    val email: String
                    val firstName: String
                    val lastName: String
                    val phone: String
                    val profilePhotoUrl: String
                    val addressLineOne: String
                    val addressLineTwo: String
                    val city: String
                    val state: String
                    val zip: String

                    // Maps a JSON null to an empty string so Me never holds the word "null"; a
                    // field whose actual text is "null" is emptied as well.
                    if (aboutMeUnformatted == "null") {
                        aboutMe = ""
                    } else {
                        aboutMe = aboutMeUnformatted
                    }
                    if (typeUnformatted == "null") {
                        type = ""
                    } else {
                        type = typeUnformatted
                    }
                    if (emailUnformatted == "null") {
                        email = ""
                    } else {
                        email = emailUnformatted
                    }
                    if (firstNameUnformatted == "null") {
                        firstName = ""
                    } else {
                        firstName = firstNameUnformatted
                    }
                    if (lastNameUnformatted == "null") {
                        lastName = ""
                    } else {
                        lastName = lastNameUnformatted
                    }
                    if (phoneUnformatted == "null") {
                        phone = ""
                    } else {
                        phone = phoneUnformatted
                    }
                    if (profilePhotoUrlUnformatted == "null") {
                        profilePhotoUrl = ""
                    } else {
                        profilePhotoUrl = profilePhotoUrlUnformatted
                    }
                    // The address fields pass through the same mapping, which covers a nested
                    // address whose individual lines are JSON null.
                    if (addressLineOneUnformatted == "null") {
                        addressLineOne = ""
                    } else {
                        addressLineOne = addressLineOneUnformatted
                    }
                    if (addressLineTwoUnformatted == "null") {
                        addressLineTwo = ""
                    } else {
                        addressLineTwo = addressLineTwoUnformatted
                    }
                    if (cityUnformatted == "null") {
                        city = ""
                    } else {
                        city = cityUnformatted
                    }
                    if (stateUnformatted == "null") {
                        state = ""
                    } else {
                        state = stateUnformatted
                    }
                    if (zipUnformatted == "null") {
                        zip = ""
                    } else {
                        zip = zipUnformatted
                    }

                    // Set all of the app's Me object values
                    Me.id = id
                    Me.aboutMe = aboutMe
                    // Only the exact text "true" gives true; "false", "null" or any other value
                    // gives false, so a missing-but-null flag reads as false.
                    if (betaUser == "true") {
                        Me.betaUser = true
                    } else {
                        Me.betaUser = false
                    }
                    if (canAcceptJobs == "true") {
                        Me.canAcceptJobs = true
                    } else {
                        Me.canAcceptJobs = false
                    }
                    if (canPostJobs == "true") {
                        Me.canPostJobs = true
                    } else {
                        Me.canPostJobs = false
                    }
                    if (emailVerified == "true") {
                        Me.emailVerified = true
                    } else {
                        Me.emailVerified = false
                    }
                    if (phoneVerified == "true") {
                        Me.phoneVerified = true
                    } else {
                        Me.phoneVerified = false
                    }
                    Me.type = type
                    Me.email = email
                    Me.firstName = firstName
                    Me.lastName = lastName
                    Me.phone = phone
                    Me.profilePhotoURL = profilePhotoUrl
                    Me.addressLineOne = addressLineOne
                    Me.addressLineTwo = addressLineTwo
                    Me.city = city
                    Me.state = state
                    Me.zip = zip
                    // These are the raw doubles from the address, or 0.0 when there was no
                    // address.
                    Me.latitude = latitude
                    Me.longitude = longitude
                    if (completedHomeownerReg == "true") {
                        Me.completedHomeownerReg = true
                    } else {
                        Me.completedHomeownerReg = false
                    }
                    if (completedSydewyrkerReg == "true") {
                        Me.completedSydewyrkerReg = true
                    } else {
                        Me.completedSydewyrkerReg = false
                    }
                    if (locked == "true") {
                        Me.locked = true
                    } else {
                        Me.locked = false
                    }
                    if (startedHomeownerReg == "true") {
                        Me.startedHomeownerReg = true
                    } else {
                        Me.startedHomeownerReg = false
                    }
                    if (startedSydewyrkerReg == "true") {
                        Me.startedSydewyrkerReg = true
                    } else {
                        Me.startedSydewyrkerReg = false
                    }
                    if (providerAccountConfigured == "true") {
                        Me.providerAccountConfigured = true
                    } else {
                        Me.providerAccountConfigured = false
                    }

                }
                // The status is tested a second time, after all the Me assignments have run, to
                // build the result.
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    // On failure the body was never read, so the response is closed here to
                    // release the connection.
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your profile information."
                    )
                }
            } catch (exception: Exception) {
                // Also reached when a key is missing or a cast fails after some Me fields have
                // been written, so Me may be partly updated.
                listOf(false, "Something went wrong retrieving your profile information.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Create new user
    fun createUserPOSTRequest(
        context: Context,
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        recaptchaCode: String,
        tosAccepted: Int
    ): List<*> {
        // Registers a new account with name, email, password, the prefixed reCAPTCHA code and the
        // accepted terms version as an Int. The result is true with an empty message, or false
        // with a failure message.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Installs the permissive thread policy before the blocking call, as
                // authPOSTRequest does.
                StrictMode.setThreadPolicy(policy)
                // For example, recaptchaCode "xyz" becomes "android:xyz".
                val finalRecaptchaCode = recaptchaPrefix + recaptchaCode
                val jsonObject = JSONObject()
                jsonObject.put(emailString, email)
                jsonObject.put(firstNameString, firstName)
                jsonObject.put(lastNameString, lastName)
                jsonObject.put(passwordString, password)
                jsonObject.put(recaptchaCodeString, finalRecaptchaCode)
                // tosAccepted is put as a JSON number, not as text.
                jsonObject.put(tosAcceptedString, tosAccepted)
                val jsonBody = jsonObject.toString()
                // The JSON object is serialized and sent with the UTF-8 JSON media type.
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                // This request carries no authorization header, since no user token exists before
                // an account does.
                val request: Request = Request.Builder()
                    .url(RequestURLs.authCreateUserURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                // The status line is kept after close(), so isSuccessful can still be read on the
                // next line.
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    listOf(response.isSuccessful, "User could not be created.")
                }

            } catch (e: Exception) {
                listOf(false, "Something went wrong creating your user.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Mark the homeowner registration as started
    fun startHORegistration(
        context: Context
    ): List<*> {
        // Posts an empty JSON object with the bearer token to mark homeowner registration as
        // started. The reply body is never read, and the result carries a message for every
        // outcome.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                // An empty JSONObject serializes to "{}", so the POST still has a JSON body.
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userHORegistrationStartedURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                // Closed at once because only the status code matters here.
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Homeowner registration started.")
                } else {
                    listOf(response.isSuccessful, "Homeowner registration could not be started.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong starting registration.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Mark the Sydewyrker registration as started
    fun startSWRegistration(
        context: Context
    ): List<*> {
        // Same flow as startHORegistration, aimed at the Sydewyrker registration-started URL and
        // with Sydewyrker wording in the messages.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                // The body is the empty object "{}".
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userSWRegistrationStartedURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                // Only the status code is used; the body is discarded.
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "SydeWyrker registration started.")
                } else {
                    listOf(response.isSuccessful, "SydeWyrker registration could not be started.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong starting registration.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Mark the homeowner registration as completed
    fun completeHORegistration(
        context: Context
    ): List<*> {
        // Marks homeowner registration as completed with an empty JSON POST. It does not update
        // Me, so Me.completedHomeownerReg changes only after a later meGETRequest.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                // The body is the empty object "{}".
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userHORegistrationCompletedURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                // Only the status code is used.
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Homeowner registration completed!")
                } else {
                    listOf(response.isSuccessful, "Homeowner registration could not be completed.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong completing registration.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Mark the Sydewyrker registration as completed
    fun completeSWRegistration(
        context: Context
    ): List<*> {
        // Marks Sydewyrker registration as completed with an empty JSON POST. As with the
        // homeowner variant, Me is refreshed only by a later meGETRequest.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                // The body is the empty object "{}".
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userSWRegistrationCompletedURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                // Only the status code is used.
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "SydeWyrker registration completed!")
                } else {
                    listOf(response.isSuccessful, "SydeWyrker registration could not be completed.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong completing registration.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Set up my profile
    fun setupMePUTRequest(
        context: Context,
        meFirstName: String,
        meLastName: String,
        meEmail: String,
        mePhone: String
    ): List<*> {
        // Sends the basic profile (id, email, names, type and optional phone) with PUT to the same
        // URL meGETRequest reads from. It returns true or false with an update message.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push all of the profile information to the Business API
                val id = Me.id
                // The id and type come from Me, so meGETRequest must have run first; otherwise
                // whatever Me currently holds is sent.
                val type = Me.type

                val jsonObject = JSONObject()
                jsonObject.put(idString, id)
                jsonObject.put(emailString, meEmail)
                jsonObject.put(firstNameString, meFirstName)
                jsonObject.put(lastNameString, meLastName)
                jsonObject.put(typeString, type)
                // An empty phone is left out of the body entirely, rather than sent as "".
                if (mePhone != "") {
                    jsonObject.put(phoneString, mePhone)
                }
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // The header is added after the method is set; the builder order does not affect
                // the resulting request.
                val request: Request = Request.Builder()
                    .url(RequestURLs.userGetMeURL)
                    .put(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Your profile has been updated!")
                } else {
                    listOf(response.isSuccessful, "Your profile could not be updated.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong updating your profile.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Update my profile, including address and about me
    fun mePUTRequest(
        context: Context,
        meFirstName: String,
        meLastName: String,
        meEmail: String,
        mePhone: String,
        meAddressLineOne: String,
        meAddressLineTwo: String,
        meCity: String,
        meState: String,
        meZip: String,
        meLatitude: Double,
        meLongitude: Double,
        meAbout: String
    ): List<*> {
        // Sends the full editable profile, including a nested address object and the about-me
        // text, with PUT to the Me URL. Unlike setupMePUTRequest, it always includes the phone and
        // sends no id or type.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push all of the profile information to the Business API
                val jsonObject = JSONObject()
                // The address fields are grouped into their own JSONObject, matching the nested
                // address that meGETRequest parses.
                val address = JSONObject()
                address.put(addressLineOneString, meAddressLineOne)
                address.put(addressLineTwoString, meAddressLineTwo)
                address.put(cityString, meCity)
                address.put(stateString, meState)
                address.put(zipString, meZip)
                // Coordinates are sent only when both are non-zero. For example, (40.7, 0.0) sends
                // neither, and (0.0, 0.0), the default meGETRequest stores for a missing address,
                // is never sent.
                if ((meLatitude != 0.0) && (meLongitude != 0.0)) {
                    address.put(latitudeString, meLatitude)
                    address.put(longitudeString, meLongitude)
                }
                jsonObject.put(emailString, meEmail)
                jsonObject.put(firstNameString, meFirstName)
                jsonObject.put(lastNameString, meLastName)
                // The phone is included even when empty, unlike in setupMePUTRequest.
                jsonObject.put(phoneString, mePhone)
                jsonObject.put(addressString, address)
                jsonObject.put(aboutMeString, meAbout)
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // Both profile PUT methods target userGetMeURL.
                val request: Request = Request.Builder()
                    .url(RequestURLs.userGetMeURL)
                    .put(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Your profile has been updated!")
                } else {
                    listOf(response.isSuccessful, "Your profile could not be updated.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong updating your profile.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Authenticate beta user's access code with the Business API
    fun betaAccessCodePOSTRequest(
        context: Context,
        accessCode: String
    ): List<*> {
        // Submits a beta access code under the key "code". It returns [true, ""] when accepted and
        // false with a rejection or error message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push access code string
                val jsonObject = JSONObject()
                // The code is sent exactly as entered; no trimming or case change happens here.
                jsonObject.put(codeString, accessCode)
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userBetaAccessCodeURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    // An empty message on success leaves the confirmation text to the caller.
                    listOf(response.isSuccessful, "")
                } else {
                    listOf(response.isSuccessful, "Sorry, that beta code did not work.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong authenticating your code.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Request push notifications
    fun pushNotificationsPOSTRequest(
        context: Context,
        deviceToken: String
    ): List<*> {
        // Registers the device token for push notifications, sent as deviceToken. The result is
        // true with an empty message, or false with a failure message.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push deviceToken string
                val jsonObject = JSONObject()
                // The token is sent unchanged; an empty string would still be posted.
                jsonObject.put(deviceTokenString, deviceToken)
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userPushNotifyURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    listOf(response.isSuccessful, "Could not request notifications.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong requesting notifications.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Update the homeowner's payment information
    fun paymentInfoPUTRequest(
        context: Context,
        token: String
    ): List<*> {
        // Replaces the homeowner's payment method with a card token, sent by PUT under "token".
        // The URL includes Me.id, so Me must already be loaded.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push credit card token
                val jsonObject = JSONObject()
                jsonObject.put(tokenString, token)
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // hoAcctUpdatePaymentInfoURL builds the path from Me.id at call time.
                val request: Request = Request.Builder()
                    .url(RequestURLs.hoAcctUpdatePaymentInfoURL(Me.id))
                    .put(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Payment information added!")
                } else {
                    listOf(response.isSuccessful, "Payment information could not be added.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong adding your payment information.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Request provider account creation
    fun createProviderPOSTRequest(
        context: Context,
        ssnLastFour: String,
        dateOfBirth: String
    ): List<*> {
        // Asks the API to create the Sydewyrker provider account from the last four SSN digits and
        // a birth date, both sent as strings exactly as given. It returns true or false with a
        // message.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push string of the user's last four SSN numbers
                // and string of user's birthdate
                val jsonObject = JSONObject()
                // No format check happens here; validation of these values is left to the API.
                jsonObject.put(ssnLastFourString, ssnLastFour)
                jsonObject.put(dateOfBirthString, dateOfBirth)
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                val request: Request = Request.Builder()
                    .url(RequestURLs.swAcctCreateAcctURL(Me.id))
                    .post(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Sydewyrker account created!")
                } else {
                    listOf(response.isSuccessful, "Sydewyrker account could not be added.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong creating your account.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Add the Sydewyrker's bank account information
    fun billingInfoPOSTRequest(
        context: Context,
        token: String
    ): List<*> {
        // Posts a bank account token under accountToken to attach payout details to the Sydewyrker
        // account built from Me.id.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the bank account token to the Business API
                val jsonObject = JSONObject()
                // The key is accountToken here, while the card calls use token.
                jsonObject.put(accountTokenString, token)
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // This uses POST, whereas the homeowner card update in paymentInfoPUTRequest uses
                // PUT.
                val request: Request = Request.Builder()
                    .url(RequestURLs.swAcctUpdtBankAcctURL(Me.id))
                    .post(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Billing information added!")
                } else {
                    listOf(response.isSuccessful, "Billing information could not be added.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong adding your billing information.")
            }

        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Request a verification email for the user's email address
    fun sendVerificationEmailPOSTRequest(
        context: Context
    ): List<*> {
        // Asks the API to email a verification code to the user's address. The success message
        // names Me.email, so it shows whatever address Me held when the call finished.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userSendEmailVerifyURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    // Me.email is read into the message; it is empty if meGETRequest found a null
                    // email.
                    listOf(response.isSuccessful, "A verification email has been sent to " +
                            "${Me.email}.")
                } else {
                    listOf(response.isSuccessful, "A verification email could not be sent to the " +
                            "provided email.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong sending a verification email.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Request a verification text for the user's phone number
    fun sendVerificationTextPOSTRequest(
        context: Context
    ): List<*> {
        // Asks the API to text a verification code to the user's phone. The body is the empty
        // object, and the reply body is ignored.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the empty JSONObject
                val jsonObject = JSONObject()
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userSendPhoneVerifyURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    // The success message does not include the number, unlike the email variant.
                    listOf(response.isSuccessful, "A verification text has been sent.")
                } else {
                    listOf(response.isSuccessful, "A verification text could not be sent to the " +
                            "provided phone number.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong sending a verification text.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Post the email verification code to the API
    fun verifyEmailPOSTRequest(
        context: Context,
        verifyCode: String
    ): List<*> {
        // Posts the code the user typed to confirm their email, under the key "code".
        // Me.emailVerified is not updated here; it changes only through a later meGETRequest.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the entered verification code to the API
                val jsonObject = JSONObject()
                // Uses the same "code" key as the beta access and phone verification requests.
                jsonObject.put(codeString, verifyCode)
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userVerifyEmailURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Your email has been verified!")
                } else {
                    listOf(response.isSuccessful, "Your email could not be verified.")
                }

            } catch (e: Exception) {
                listOf(false, "Something went wrong verifying your email.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Post the phone verification code to the API
    fun verifyPhonePOSTRequest(
        context: Context,
        verifyCode: String
    ): List<*> {
        // Posts the code the user typed to confirm their phone. Me.phoneVerified is refreshed only
        // by a later meGETRequest.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push the entered verification code to the API
                val jsonObject = JSONObject()
                // The code is sent as a string under "code".
                jsonObject.put(codeString, verifyCode)
                val jsonBody = jsonObject.toString()
                val requestBody: RequestBody = RequestBody.create(json, jsonBody)
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userVerifyPhoneURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Your phone has been verified!")
                } else {
                    listOf(response.isSuccessful, "Your phone could not be verified.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong verifying your phone.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Send the image file to the Business API
    fun addProfilePicturePOSTRequest(
        context: Context,
        imageFile: File,
        filename: String
    ): List<*> {
        // Uploads a photo file as multipart form data, with the part named "file" and the given
        // filename. It returns true or false with an upload message and does not change
        // Me.profilePhotoURL.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Upload the image as multipart form data
                val multipartBody: MultipartBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "file",
                        filename,
                        RequestBody.create(jpg, imageFile)
                    )
                    .build()
                // The part body streams the file from disk with the image/jpg type, whatever
                // format the file holds; a missing or unreadable file surfaces as an exception
                // during execute and lands in the catch.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.userUploadProfilePhotoURL)
                    .post(multipartBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Profile photo uploaded!")
                } else {
                    listOf(response.isSuccessful, "Failed to upload profile photo.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong adding your profile photo.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Retrieve homeowner's rating from the Business API
    fun hoRatingGETRequest(
        context: Context
    ): List<*> {
        // Fetches the homeowner rating for Me.id and stores it in Me.rating. It returns [true, ""]
        // on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual rating of the homeowner from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctRatingURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // String/JSON conversion for obtained rating
                    val responseString = response.body()!!.string()
                    // currentRating is read as a double and narrowed to Float; for example,
                    // 4.666666 becomes about 4.666667f.
                    val rating = JSONObject(responseString)
                        .getDouble(currentRatingString).toFloat()
                    Me.rating = rating
                }
                // The body was read and closed in the success branch above, so only the failure
                // path closes explicitly.
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your rating could not be retrieved."
                    )
                }

            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your rating.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Retrieve sydewyrker's rating from the Business API
    fun swRatingGETRequest(
        context: Context
    ): List<*> {
        // Fetches the Sydewyrker rating for Me.id and writes it to the same Me.rating field the
        // homeowner variant uses, so whichever call finishes last wins.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // The URL comes from swAcctRatingURL with Me.id.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swAcctRatingURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // String/JSON conversion for obtained ratings
                    val responseString = response.body()!!.string()
                    // The rating is read as a double and narrowed to Float, as in
                    // hoRatingGETRequest.
                    val rating = JSONObject(responseString)
                        .getDouble(currentRatingString).toFloat()
                    Me.rating = rating
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your rating could not be retrieved."
                    )
                }

            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your rating.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Retrieve the homeowner's reviews from the Business API
    fun hoReviewsGETRequest(
        context: Context
    ): List<*> {
        // Fetches the homeowner's reviews as a top-level JSON array and rebuilds Me's review lists
        // from it. It returns [true, ""] on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctReviewsURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body()!!.string()
                    // The reply must be a bare JSON array; an object at the top level throws and
                    // ends in the catch.
                    val jsonArray = JSONArray(responseString)
                    val arrayLength = jsonArray.length()
                    // Clear the previous reviews
                    Me.clearReviews()
                    // Me.numberOfReviews is assigned only for a non-empty array, so for zero
                    // reviews it keeps whatever value clearReviews leaves.
                    if (arrayLength > 0) {
                        Me.numberOfReviews = arrayLength
                        // Walk the reviews from last to first
                        var i = arrayLength - 1
                        // Walks the array backwards: with three reviews, the indexes visited are
                        // 2, 1, 0, so the comment and rating lists end up in reverse server order,
                        // aligned index by index.
                        while (i >= 0) {
                            // Retrieve the individual reviews
                            val review = jsonArray.get(i) as JSONObject
                            // The casts demand a string comment and an integer rating; a null
                            // comment or a decimal rating such as 4.5 throws, leaving the lists
                            // partly filled and returning the catch message.
                            val comment = review.get(commentString) as String
                            val rating = review.get(ratingString) as Int
                            // Add the review information to its lists.
                            Me.reviewComments.add(comment)
                            Me.reviewRatings.add(rating)
                            i -= 1
                        }
                    }
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your reviews could not be retrieved."
                    )
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your reviews.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Retrieve the Sydewyrker's reviews from the Business API
    fun swReviewsGETRequest(
        context: Context
    ): List<*> {
        // Same flow as hoReviewsGETRequest for the Sydewyrker URL, and it writes into the same Me
        // review lists, replacing anything the homeowner call stored.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual reviews from the Business API
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swAcctReviewsURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body()!!.string()
                    // The reply is parsed as a bare JSON array.
                    val jsonArray = JSONArray(responseString)
                    val arrayLength = jsonArray.length()
                    // Clear the previous reviews
                    Me.clearReviews()
                    // For an empty array, only the clear runs and numberOfReviews is not assigned.
                    if (arrayLength > 0) {
                        Me.numberOfReviews = arrayLength
                        // Walk the reviews from last to first
                        var i = arrayLength - 1
                        // Reverse walk: the last review in the reply becomes the first entry in
                        // Me's lists.
                        while (i >= 0) {
                            // Retrieve the individual reviews
                            val review = jsonArray.get(i) as JSONObject
                            val comment = review.get(commentString) as String
                            // The rating must be a JSON integer for this cast to succeed.
                            val rating = review.get(ratingString) as Int
                            // Add the review information to its lists.
                            Me.reviewComments.add(comment)
                            Me.reviewRatings.add(rating)
                            i -= 1
                        }
                    }
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your reviews could not be retrieved."
                    )
                }

            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your reviews.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get the payment information
    fun hoPaymentInfoGETRequest(
        context: Context
    ): List<*> {
        // Reads the homeowner's single payment card summary into Me's pi fields. It returns [true,
        // ""] on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual payment details from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctPaymentInfoURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // JSONObject assignment for obtained payment details
                    val responseString = response.body()!!.string()
                    val jsonObject = JSONObject(responseString)
                    // All card fields are read as text, so numeric expiry values become strings
                    // such as "12" and "2030", and a JSON null becomes "null".
                    val brand = jsonObject.getString(brandString)
                    val expMonth = jsonObject.getString(expMonthString)
                    val expYear = jsonObject.getString(expYearString)
                    val lastFour = jsonObject.getString(lastFourString)
                    val zipCodeUnformatted = jsonObject.getString(zipCodeString)
                    var zipCode = ""
                    // Only the zip code gets the "null"-to-empty mapping; a null brand or expiry
                    // would be stored as the text "null".
                    if (zipCodeUnformatted != "null") {
                        zipCode = zipCodeUnformatted
                    }
                    // Set the values for each of the card object values.
                    Me.clearChargeAccount()
                    // These assignments run after clearChargeAccount, so a failed parse above
                    // leaves the previous values in place rather than cleared ones.
                    Me.piBrand = brand
                    Me.piExpMonth = expMonth
                    Me.piExpYear = expYear
                    Me.piLastFour = lastFour
                    Me.piZipCode = zipCode
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your payment information could not be retrieved."
                    )
                }
            } catch (e: Exception) {
                listOf(
                    false,
                    "Something went wrong retrieving your payment information."
                )
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get the bank account information
    fun swBankAccountInfoGETRequest(
        context: Context
    ): List<*> {
        // Reads the Sydewyrker's bank account summary into Me's ba fields. It returns [true, ""]
        // on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual bank account details from the Business API
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swAcctBankAccountInfoURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // JSONObject assignment for obtained bank account information
                    val responseString = response.body()!!.string()
                    val jsonObject = JSONObject(responseString)
                    // Each value is cast to String, so a JSON null or a number for any field
                    // throws ClassCastException and the call returns false before Me is touched.
                    val accountHolderName = jsonObject.get(accountHolderNameString) as String
                    val bankName = jsonObject.get(bankNameString) as String
                    val lastFour = jsonObject.get(lastFourString) as String
                    val routingNumber = jsonObject.get(routingNumberString) as String

                    // Set the values for each of the account object values.
                    Me.clearDepositAccount()
                    // Assigned only after clearDepositAccount, so the old values disappear only
                    // when all four fields parsed.
                    Me.baAccountHolderName = accountHolderName
                    Me.baBankName = bankName
                    Me.baLastFour = lastFour
                    Me.baRoutingNumber = routingNumber
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your bank account information could not be retrieved."
                    )
                }
            } catch (e: Exception) {
                listOf(
                    false,
                    "Something went wrong retrieving your bank account information."
                )
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get the Sydewyrker's earnings and completed jobs
    fun swStatsGETRequest(
        context: Context
    ): List<*> {
        // Fetches the Sydewyrker's earnings and completed-job totals into Me. It returns [true,
        // ""] on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual stats details from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swAcctStatsURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // JSONObject assignment for obtained stats details.
                    val responseString = response.body()!!.string()
                    val jsonObject = JSONObject(responseString)
                    // totalEarned must be a JSON integer; a decimal value such as 12.5 fails the
                    // cast and the call returns the catch message.
                    val totalEarned = jsonObject.get(totalEarnedString) as Int
                    jsonObject.get(totErndByJobTypeString)
                    val totalJobsCompleted = jsonObject.get(totJobsCompletedString) as Int
                    jsonObject.get(totJobCompJobTypeString)
                    // Set the values for each of the stats object
                    Me.swTotalEarned = totalEarned
                    // Both totals are set only after every read above succeeded.
                    Me.swTotalJobsCompleted = totalJobsCompleted
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Your earnings could not be retrieved."
                    )
                }
            } catch (e: Exception) {
                listOf(
                    false,
                    "Something went wrong retrieving your earnings."
                )
            }

        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Homeowner transaction history for the given card
    fun hoTransactionHistoryGETRequest(
        context: Context,
        inpCardId: String
    ): List<*> {
        // Loads the homeowner's bills and keeps only those charged to inpCardId, filling the
        // parallel lists in Transactions. It returns [true, ""] on success and false with a
        // message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Request the transactions of this homeowner
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctTransactionHistoryURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body()!!.string()
                    // JSONArray assignment for the obtained transactions information
                    val jsonArray = JSONObject(responseString).getJSONArray(billsString)
                    // Starts from the last bill, so the kept bills are stored newest-index-first
                    // relative to the reply.
                    var i = jsonArray.length() - 1
                    // Transactions is cleared only after the bills array parsed, so a reply
                    // without "bills" keeps the previous lists.
                    Transactions.clearBill()
                    // Every bill is fully parsed even when its card does not match, so one
                    // malformed bill anywhere fails the whole call.
                    while (i >= 0) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // The money fields are read with getInt, which also accepts numeric
                        // strings and truncates decimals; for example, 1999.7 is read as 1999.
                        val basePrice = jsonObject.getInt(basePriceString)
                        // The timestamp is read as a Long, so values beyond the Int range fit.
                        val billTimestamp = jsonObject.getLong(billTimestampString)
                        val cardBrand = jsonObject.getString(cardBrandString)
                        val cardExpMonth = jsonObject.getString(cardExpMonthString)
                        val cardExpYear = jsonObject.getString(cardExpYearString)
                        val cardId = jsonObject.getString(cardIdString)
                        val cardLastFour = jsonObject.getString(cardLastFourString)
                        val cardZipCode = jsonObject.getString(cardZipCodeString)
                        val homeownerId = jsonObject.getInt(homeownerIdString)
                        val jobId = jsonObject.getInt(jobIdString)
                        val jobOption = jsonObject.getString(jobOptionString)
                        val platformCommission = jsonObject.getInt(platformCommString)
                        val platformServiceFee = jsonObject.getInt(platformServFeeString)
                        val sydeWyrkerCut = jsonObject.getInt(sydeWyrkerCutString)
                        val sydeWyrkerId = jsonObject.getInt(sydeWyrkerIdString)
                        val taxesCharged = jsonObject.getInt(taxesChargedString)
                        val taxRate = jsonObject.getInt(taxRateString)
                        val totalCharged = jsonObject.getInt(totalChargedString)
                        // Keep only the transactions made with the requested card
                        if (inpCardId == cardId) {
                            // All eighteen lists get one entry per kept bill, so the same index
                            // refers to the same bill in every list.
                            Transactions.basePriceList.add(basePrice)
                            Transactions.billTimestampList.add(billTimestamp)
                            Transactions.cardBrandList.add(cardBrand)
                            Transactions.cardExpMonthList.add(cardExpMonth)
                            Transactions.cardExpYearList.add(cardExpYear)
                            Transactions.cardIdList.add(cardId)
                            Transactions.cardLastFourList.add(cardLastFour)
                            Transactions.cardZipCodeList.add(cardZipCode)
                            Transactions.homeownerIdList.add(homeownerId)
                            Transactions.jobOptionList.add(jobOption)
                            Transactions.jobIdList.add(jobId)
                            Transactions.platformCommissionList.add(platformCommission)
                            Transactions.platformServiceFeeList.add(platformServiceFee)
                            // The Sydewyrker cut is stored as a Double, unlike the other money
                            // values, which stay Int.
                            Transactions.sydeWyrkerCutList.add(sydeWyrkerCut.toDouble())
                            Transactions.sydeWyrkerIdList.add(sydeWyrkerId)
                            Transactions.taxesChargedList.add(taxesCharged)
                            Transactions.taxRateList.add(taxRate)
                            Transactions.totalChargedList.add(totalCharged)
                        }
                        i--
                    }
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your transactions."
                    )
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your transactions.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Sydewyrker transaction history
    fun swTransactionHistoryGETRequest(
        context: Context
    ): List<*> {
        // Loads every bill for the Sydewyrker into Transactions without filtering by card. It
        // returns [true, ""] on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Request the transactions of this Sydewyrker
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.swAcctTransactionHistoryURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body()!!.string()
                    // JSONArray assignment for the obtained transactions information
                    val jsonArray = JSONObject(responseString).getJSONArray(billsString)
                    // Walks the bills from last to first, as the homeowner variant does.
                    var i = jsonArray.length() - 1
                    // Cleared after the array was obtained, so a failed fetch keeps the earlier
                    // data.
                    Transactions.clearBill()
                    while (i >= 0) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val basePrice = jsonObject.getInt(basePriceString)
                        val billTimestamp = jsonObject.getLong(billTimestampString)
                        val homeownerId = jsonObject.getInt(homeownerIdString)
                        val jobId = jsonObject.getInt(jobIdString)
                        val jobOption = jsonObject.getString(jobOptionString)
                        val platformCommission = jsonObject.getInt(platformCommString)
                        val platformServiceFee = jsonObject.getInt(platformServFeeString)
                        val sydeWyrkerCut = jsonObject.getInt(sydeWyrkerCutString)
                        val sydeWyrkerId = jsonObject.getInt(sydeWyrkerIdString)
                        val taxesCharged = jsonObject.getInt(taxesChargedString)
                        val taxRate = jsonObject.getInt(taxRateString)
                        val totalCharged = jsonObject.getInt(totalChargedString)
                        // Card fields are neither read nor added here, so the card lists hold
                        // whatever clearBill leaves while the other lists grow.
                        Transactions.basePriceList.add(basePrice)
                        Transactions.billTimestampList.add(billTimestamp)
                        Transactions.homeownerIdList.add(homeownerId)
                        Transactions.jobOptionList.add(jobOption)
                        Transactions.jobIdList.add(jobId)
                        Transactions.platformCommissionList.add(platformCommission)
                        Transactions.platformServiceFeeList.add(platformServiceFee)
                        // The cut is widened to Double, matching the homeowner history.
                        Transactions.sydeWyrkerCutList.add(sydeWyrkerCut.toDouble())
                        Transactions.sydeWyrkerIdList.add(sydeWyrkerId)
                        Transactions.taxesChargedList.add(taxesCharged)
                        Transactions.taxRateList.add(taxRate)
                        Transactions.totalChargedList.add(totalCharged)
                        i--
                    }
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your transactions."
                    )
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong retrieving your transactions.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get all of the saved addresses
    fun savedAddressesGETRequest(
        context: Context
    ): List<*> {
        // Rebuilds the saved address lists in SavedAddresses: a "Default" entry taken from Me's
        // own address, followed by the API's addresses with unique nicknames. It returns three
        // elements on a completed request and two after an exception.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get addresses JSONArray from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctServiceAddressesURL)
                    .build()
                val response = client.newCall(request).execute()
                // Starts empty so that a failed request still returns an empty array as the third
                // element.
                var jsonArray = JSONArray()
                if (response.isSuccessful) {
                    // JSONArray assignment for obtained address details
                    val responseString = response.body()!!.string()
                    // The addresses sit under the "data" key of a JSON object; a bare array or a
                    // missing key throws.
                    jsonArray = JSONObject(responseString).getJSONArray(dataString)
                    val length = jsonArray.length()
                    // Clear addresses in SavedAddresses and add the initial default option
                    SavedAddresses.clearAddresses()
                    // Each saved list is mirrored by a temp list; both sets receive the same
                    // entries in the same order below.
                    SavedAddresses.clearTempAddresses()
                    // Default is added only if no "Default" nickname remains after the two clears,
                    // which keeps at most one Default entry.
                    if (!SavedAddresses.addressNicknameList.contains("Default")) {
                        SavedAddresses.addressNicknameList.add("Default")
                        SavedAddresses.addressLineOneList.add(Me.addressLineOne)
                        SavedAddresses.addressLineTwoList.add(Me.addressLineTwo)
                        SavedAddresses.addressCityList.add(Me.city)
                        SavedAddresses.addressStateList.add(Me.state)
                        SavedAddresses.addressZipList.add(Me.zip)
                        // The Default entry always gets 0.0 coordinates, even when Me holds real
                        // ones from meGETRequest.
                        SavedAddresses.addressLatitudeList.add(0.0)
                        SavedAddresses.addressLongitudeList.add(0.0)
                        // The temp lists receive the same Default row as the saved lists.
                        SavedAddresses.tempAddressNicknameList.add("Default")
                        SavedAddresses.tempAddressLineOneList.add(Me.addressLineOne)
                        SavedAddresses.tempAddressLineTwoList.add(Me.addressLineTwo)
                        SavedAddresses.tempAddressCityList.add(Me.city)
                        SavedAddresses.tempAddressStateList.add(Me.state)
                        SavedAddresses.tempAddressZipList.add(Me.zip)
                        SavedAddresses.tempAddressLatitudeList.add(0.0)
                        SavedAddresses.tempAddressLongitudeList.add(0.0)
                    }
                    // Server addresses are appended in reply order, after Default.
                    var i = 0
                    while (i < length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val nickname = jsonObject.getString(nicknameString)
                        val addressLineOne = jsonObject.getString(addressLineOneString)
                        val addressLineTwo = jsonObject.getString(addressLineTwoString)
                        val city = jsonObject.getString(cityString)
                        val state = jsonObject.getString(stateString)
                        val zip = jsonObject.getString(zipString)
                        val latitude = jsonObject.getDouble(latitudeString)
                        val longitude = jsonObject.getDouble(longitudeString)
                        // Skip addresses whose nickname is already listed
                        if (!SavedAddresses.addressNicknameList.contains(nickname)) {
                            // Duplicate nicknames are dropped, and the first one wins; a server
                            // address named "Default" is skipped because Default was added first.
                            SavedAddresses.addressNicknameList.add(nickname)
                            SavedAddresses.addressLineOneList.add(addressLineOne)
                            SavedAddresses.addressLineTwoList.add(addressLineTwo)
                            SavedAddresses.addressCityList.add(city)
                            SavedAddresses.addressStateList.add(state)
                            SavedAddresses.addressZipList.add(zip)
                            SavedAddresses.addressLatitudeList.add(latitude)
                            SavedAddresses.addressLongitudeList.add(longitude)
                            SavedAddresses.tempAddressNicknameList.add(nickname)
                            SavedAddresses.tempAddressLineOneList.add(addressLineOne)
                            SavedAddresses.tempAddressLineTwoList.add(addressLineTwo)
                            SavedAddresses.tempAddressCityList.add(city)
                            SavedAddresses.tempAddressStateList.add(state)
                            SavedAddresses.tempAddressZipList.add(zip)
                            SavedAddresses.tempAddressLatitudeList.add(latitude)
                            SavedAddresses.tempAddressLongitudeList.add(longitude)
                        }
                        i++
                    }
                }
                if (response.isSuccessful) {
                    // The whole parsed array is returned, including entries that were skipped as
                    // duplicates.
                    listOf(response.isSuccessful, "", jsonArray)
                } else {
                    response.close()
                    // On an error status the third element is the empty JSONArray created above.
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your addresses.",
                        jsonArray
                    )
                }
            } catch (e: Exception) {
                // After an exception the list has only two elements, so callers must check its
                // size before reading a third.
                listOf(false, "Something went wrong retrieving your addresses.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Add a saved address
    fun addSavedAddressesPOSTRequest(
        context: Context,
        nickname: String,
        addressLineOne: String,
        addressLineTwo: String,
        city: String,
        state: String,
        zip: String,
        latitude: Double,
        longitude: Double
    ): List<*> {
        // Saves a new service address with a nickname and coordinates. It returns true or false
        // with a message and does not touch SavedAddresses, so the lists update only after a later
        // savedAddressesGETRequest.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put(nicknameString, nickname)
                jsonObject.put(addressLineOneString, addressLineOne)
                jsonObject.put(addressLineTwoString, addressLineTwo)
                jsonObject.put(cityString, city)
                jsonObject.put(stateString, state)
                jsonObject.put(zipString, zip)
                // Coordinates are always sent here, even when they are 0.0, unlike in
                // mePUTRequest.
                jsonObject.put(latitudeString, latitude)
                jsonObject.put(longitudeString, longitude)

                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // It posts to the same URL that savedAddressesGETRequest reads from.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctServiceAddressesURL)
                    .post(requestBody)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Address saved!")
                } else {
                    listOf(response.isSuccessful, "Address could not be saved.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong saving your address.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Remove a saved address
    fun removeSavedAddressesDELETERequest(
        context: Context,
        nickname: String
    ): List<*> {
        // Deletes the saved address identified by nickname; the nickname is placed in the URL by
        // hoAcctRemoveServiceAddressesURL. Local lists are left as they are.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                val jsonObject = JSONObject()
                // The DELETE carries an empty JSON object as its body.
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // The URL is built from Me.id and the nickname.
                val request: Request = Request.Builder()
                    .url(RequestURLs.hoAcctRemoveServiceAddressesURL(Me.id, nickname))
                    .delete(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Address removed.")
                } else {
                    listOf(response.isSuccessful, "Address could not be removed.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong removing your address.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get all credit cards
    fun getAllCreditCardsGETRequest(
        context: Context
    ): List<*> {
        // Fetches every card on the homeowner account into the parallel lists of PaymentOptions
        // and also returns the raw array. It returns three elements on a completed request and two
        // after an exception.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get credit cards JSONArray from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctAllCreditCardsURL(Me.id))
                    .build()
                val response = client.newCall(request).execute()
                // This stays empty when the status is an error, so the failure result carries an
                // empty array.
                var jsonArray = JSONArray()
                if (response.isSuccessful) {
                    // JSONArray assignment for obtained credit card details
                    val responseString = response.body()!!.string()
                    // The cards sit under the "data" key, as the saved addresses do.
                    jsonArray = JSONObject(responseString).getJSONArray(dataString)
                    val length = jsonArray.length()
                    // Clear the credit cards in PaymentOptions before adding the new ones
                    PaymentOptions.clearCreditCards()
                    // Cards are added in reply order, and each index lines up across the six
                    // lists.
                    var i = 0
                    while (i < length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val brand = jsonObject.getString(brandString)
                        val cardId = jsonObject.getString(cardIdString)
                        // The expiry values are read as Int here, whereas hoPaymentInfoGETRequest
                        // keeps them as text.
                        val expMonth = jsonObject.getInt(expMonthString)
                        val expYear = jsonObject.getInt(expYearString)
                        val lastFour = jsonObject.getString(lastFourString)
                        val zipCode = jsonObject.getString(zipCodeString)
                        PaymentOptions.brandList.add(brand)
                        PaymentOptions.cardIdList.add(cardId)
                        PaymentOptions.expMonthList.add(expMonth)
                        PaymentOptions.expYearList.add(expYear)
                        PaymentOptions.lastFourList.add(lastFour)
                        PaymentOptions.zipCodeList.add(zipCode)
                        i++
                    }
                }
                if (response.isSuccessful) {
                    // The third element is the array as the API returned it.
                    listOf(response.isSuccessful, "", jsonArray)
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your payment information.",
                        jsonArray
                    )
                }
            } catch (e: Exception) {
                listOf(
                    false,
                    "Something went wrong retrieving your payment information."
                )
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Get a credit card
    fun getCreditCardGETRequest(
        context: Context,
        cardId: String
    ): List<*> {
        // Fetches one card by its id into the single-card fields of PaymentOptions. It returns
        // [true, ""] on success and false with a message otherwise.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Get the individual payment details from the Business API.
                val request: Request = Request.Builder()
                    .header(authorizationString, bearerString + accessToken)
                    .url(RequestURLs.hoAcctSingleCreditCardURL(Me.id, cardId))
                    .build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    // JSONObject assignment for obtained payment details
                    val responseString = response.body()!!.string()
                    val jsonObject = JSONObject(responseString)

                    // Clear and set values for the single credit card object
                    PaymentOptions.clearCreditCard()
                    // The clear above runs before these reads, so a missing key leaves the
                    // single-card fields empty rather than keeping the old card.
                    val brand = jsonObject.getString(brandString)
                    val expMonth = jsonObject.getInt(expMonthString)
                    val expYear = jsonObject.getInt(expYearString)
                    val lastFour = jsonObject.getString(lastFourString)
                    val zipCode = jsonObject.getString(zipCodeString)
                    PaymentOptions.brand = brand
                    // The card id comes from the parameter, not from the reply.
                    PaymentOptions.cardId = cardId
                    PaymentOptions.expMonth = expMonth
                    PaymentOptions.expYear = expYear
                    PaymentOptions.lastFour = lastFour
                    PaymentOptions.zipCode = zipCode
                }
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "")
                } else {
                    response.close()
                    listOf(
                        response.isSuccessful,
                        "Something went wrong retrieving your payment information."
                    )
                }
            } catch (e: Exception) {
                listOf(
                    false,
                    "Something went wrong retrieving your payment information."
                )
            }

        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Add a credit card
    fun addCreditCardPOSTRequest(
        context: Context,
        token: String
    ): List<*> {
        // Adds a card by posting its token under "token". PaymentOptions is not updated until
        // getAllCreditCardsGETRequest runs again.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                // Push credit card token to the Business API
                val jsonObject = JSONObject()
                jsonObject.put(tokenString, token)
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // The card list URL is the same one used for reading, here called with POST.
                val request: Request = Request.Builder()
                    .url(RequestURLs.hoAcctAllCreditCardsURL(Me.id))
                    .post(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Card saved!")
                } else {
                    listOf(response.isSuccessful, "Card could not be saved.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong saving your card.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }

    // Remove a credit card
    fun removeCreditCardDELETERequest(
        context: Context,
        cardId: String
    ): List<*> {
        // Deletes one card by id with a DELETE whose body is "{}". The local PaymentOptions lists
        // are left unchanged.
        return if (NetworkAvailability().isConnected(context)) {
            try {
                val jsonObject = JSONObject()
                val requestBody: RequestBody = RequestBody.create(json, jsonObject.toString())
                // The URL is the single-card URL used by getCreditCardGETRequest, built from Me.id
                // and cardId.
                val request: Request = Request.Builder()
                    .url(RequestURLs.hoAcctSingleCreditCardURL(Me.id, cardId))
                    .delete(requestBody)
                    .header(authorizationString, bearerString + accessToken)
                    .build()
                val response = client.newCall(request).execute()
                response.close()
                if (response.isSuccessful) {
                    listOf(response.isSuccessful, "Card removed.")
                } else {
                    listOf(response.isSuccessful, "Card could not be removed.")
                }
            } catch (e: Exception) {
                listOf(false, "Something went wrong removing your card.")
            }
        } else {
            listOf(false, networkUnavailable)
        }
    }
}
