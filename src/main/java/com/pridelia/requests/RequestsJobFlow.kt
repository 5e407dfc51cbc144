/*
 * Runs the app's job-related HTTP calls. Each public method first checks connectivity, then builds
 * an OkHttp request carrying the bearer token and runs it synchronously. It turns the outcome into
 * a two-element list: the success flag first, then a message for the user. Methods that fetch data
 * (quote, promo code, next hire, homeowner profile, bills) parse the JSON reply and copy its
 * values into the shared CurrentState object, so screens read results there rather than from the
 * return value. Any exception inside a call, from I/O, JSON parsing or a failed cast, is caught
 * and reported as false with a fixed message. Because execute() blocks, callers must run these
 * methods off the Android main thread.
 */
package com.pridelia.requests

import android.content.Context
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Me
import com.pridelia.NetworkAvailability
import com.pridelia.PhotoHandler
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Between calls it keeps only its client and the token copied at construction; anything that must
 * outlive a call is written to CurrentState.
 */
class RequestsJobFlow
{
    // Nullable because MediaType.parse returns null for an unparseable string; used as the content
    // type of each JSON body, the empty ones included.
    private val json       : MediaType? = MediaType.parse("application/json; charset=utf-8")
    // Content type of the single file part in both multipart photo uploads.
    private val jpg        : MediaType? = MediaType.parse("image/jpg")
    // One client per instance, so calls made through the same RequestsJobFlow share its connection
    // pool, while each new instance builds a separate client.
    private val client     : OkHttpClient = OkHttpClient()
    // Read once when the instance is built, so if Me.accessToken changes later an existing
    // instance keeps sending the old value; build a new RequestsJobFlow after the token changes.
    // Me.id, by contrast, is read at each call that uses it.
    private val accessToken: String       = Me.accessToken

    // Posts a new job. The body carries option, description, address, an optional promoCode,
    // serviceDates, cardToken and saveCard. On success the new job's id goes to
    // CurrentState.currentJobNumberID and the list is (true, "Job posted!"). On an error status
    // the server's message field is returned when present and non-empty, otherwise a generic text.
    fun createJobPOSTRequest(context: Context, addressLineOne: String, addressLineTwo: String, addressCity: String, addressState: String, addressZip: String, promoCode: String,
                             datesTimes: Map<String, List<String>>, option: String, description: String, cardToken: String, saveCard: Boolean) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jsonObject    = JSONObject()
                val jsonAddress   = JSONObject()
                val jsonPhotos    = JSONArray()
                val jsonDateFrame = JSONArray()
                // Index of the next free slot in jsonDateFrame; it always equals the number of
                // entries already written, so put(index, ...) appends in the map's iteration
                // order.
                var dateFrameLoc = 0

                // Each map entry becomes one object. For example, an entry K -> ["a", "b"] yields
                // {"date":"K","timeframes":["a","b"]}. An empty map sends serviceDates as [], and
                // an empty list sends timeframes as []. Entries are sent in whatever order the
                // caller's Map iterates.
                for((key, value) in datesTimes)
                {
                    val tempDateFrame = JSONObject()
                    val tempJSONArray = JSONArray()

                    for (i in value) {
                        tempJSONArray.put(i)
                    } // put timeframes into jsonArray

                    tempDateFrame.put(dateString, key)
                    tempDateFrame.put(timeframesString, tempJSONArray)
                    jsonDateFrame.put(dateFrameLoc, tempDateFrame)

                    dateFrameLoc++
                } // create datesTimes object

                // Both address lines go in as given, so an empty second line is sent as an empty
                // string rather than being left out.
                jsonAddress.put(addressLineOneString, addressLineOne)
                jsonAddress.put(addressLineTwoString, addressLineTwo)
                jsonAddress.put(cityString          , addressCity)
                jsonAddress.put(stateString         , addressState)
                jsonAddress.put(zipString           , addressZip)

                // placeholder photo entries, not sent with the job
                jsonPhotos.put("")
                jsonPhotos.put("")

                jsonObject.put(optionString     , option)
                jsonObject.put(descriptionString, description)
                jsonObject.put(addressString    , jsonAddress)

                // Only a non-empty code adds the promoCode key; an empty string leaves the key out
                // of the body entirely.
                if(promoCode != "")
                {
                    jsonObject.put(promoCodeString, promoCode)
                }

                jsonObject.put(serviceDatesString, jsonDateFrame)
                jsonObject.put(cardTokenString   , cardToken)
                jsonObject.put(saveCardString    , saveCard)

                // JSONObject.toString gives the compact form with no whitespace, and this string
                // is the whole request body.
                val jsonStr = jsonObject.toString()
                val body    = RequestBody.create(json, jsonStr)
                val request = Request.Builder().url(RequestURLs.hoJobCreateJobURL).post(body).header(authorizationString, bearerString + accessToken).build()
                // Blocks until the full response arrives; network failures surface as IOException
                // and end in the catch below.
                val response = client.newCall(request).execute()
                // The body is parsed before the status is checked. An error reply that is not
                // JSON, or a null body, therefore throws and ends in the generic catch message
                // instead of returning the server's text.
                val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                if(response.isSuccessful)
                {
                    // The id may arrive as a number or as text; toString stores it as text either
                    // way, so 42 becomes "42".
                    CurrentState.currentJobNumberID = myResponseBodyToJSONObject.get(idString).toString()
                    listOf(true, "Job posted!")
                }
                else
                {
                    // JSONObject.get throws if message is missing, which also lands in the catch.
                    // A present value is compared with the empty string, and a non-empty value is
                    // returned as it is, so the second item has whatever type the JSON holds.
                    myResponseBodyToJSONObject.get(messageString).run {
                        if(this != "")
                        {
                            listOf(response.isSuccessful, this)
                        } else
                        {
                            listOf(response.isSuccessful, "Something went wrong creating your job.")
                        }
                    }
                }
            } catch (e: Exception)
            {
                // Catches IOException from execute, JSONException from parsing or missing keys,
                // and the NullPointerException a null body raises at the !! operator.
                listOf(false, "Something went wrong creating your job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Uploads one photo for a job whose id is given as text. The file is compressed first, then
    // sent as a multipart form with a single part named file that carries the caller's filename.
    // Success returns an empty message.
    fun addPhotoPOSTRequest(context: Context, jobID: String, imageFile: File, filename: String) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                // The compressed result is what gets uploaded, not imageFile itself; any exception
                // from compressPhoto ends in the catch message.
                val file = PhotoHandler().compressPhoto(imageFile, context)

                val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", filename, RequestBody.create(jpg, file)).build()

                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.hoJobAddJobPhotoURL(jobID)).post(body).build()
                val response = client.newCall(request).execute()
                // The reply body is never read, so it is closed at once. The status code stays
                // available on the closed response, and the check below uses nothing else.
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    listOf(response.isSuccessful, "Failed to add photo.")
                }
            } catch(e: Exception)
            {
                listOf(false, "Something went wrong adding a job photo.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Asks the server to price a job for an option and address, stores five formatted price fields
    // in CurrentState, and returns (true, "") on success.
    fun hoJobQuotePOSTRequest(context: Context, jobOption: String, addressLineOne: String, addressLineTwo: String, addressCity: String, addressState: String, addressZip: String) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                // The old quote is cleared before the request goes out. After any failure, whether
                // network or parsing, CurrentState holds no quote rather than a stale one.
                CurrentState.clearJobQuote()
                val jsonObject = JSONObject()
                val jsonAddress = JSONObject()

                // apply runs the block with this RequestsJobFlow as receiver and its result is
                // discarded; it only groups the puts.
                apply { jsonAddress.put(addressLineOneString, addressLineOne)
                         jsonAddress.put(addressLineTwoString, addressLineTwo)
                         jsonAddress.put(cityString, addressCity)
                         jsonAddress.put(stateString, addressState)
                         jsonAddress.put(zipString, addressZip)

                    jsonObject.put(jobOptionString, jobOption)
                    jsonObject.put(addressString, jsonAddress)
                }

                val jsonStr = jsonObject.toString()
                val body    = RequestBody.create(json, jsonStr)
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.hoJobQuoteJobURL).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())
                    val rawBasePrice: Int
                    val rawPlatformServFee: Int
                    val rawTaxRate: Int
                    val rawTaxesCharged: Int
                    val rawTotalCharged: Int

                    // All five reads finish before anything is written to CurrentState, so a
                    // missing key or non-numeric value throws while the quote is still cleared,
                    // never half-filled. getInt truncates a fractional JSON number (1999.9 reads
                    // as 1999) and also accepts a numeric string.
                    apply {
                        rawBasePrice = myResponseBodyToJSONObject.getInt(basePriceString)
                        rawPlatformServFee = myResponseBodyToJSONObject.getInt(platformServFeeString)
                        rawTaxRate = myResponseBodyToJSONObject.getInt(taxRateString)
                        rawTaxesCharged = myResponseBodyToJSONObject.getInt(taxesChargedString)
                        rawTotalCharged = myResponseBodyToJSONObject.getInt(totalChargedString)
                    }

                    // Each raw Int, the tax rate included, goes through the same priceFormatter,
                    // and CurrentState keeps only the formatted results.
                    val basePrice = Formatter().priceFormatter(rawBasePrice)
                    val platformServFee = Formatter().priceFormatter(rawPlatformServFee)
                    val taxRate = Formatter().priceFormatter(rawTaxRate)
                    val taxesCharged = Formatter().priceFormatter(rawTaxesCharged)
                    val totalCharged = Formatter().priceFormatter(rawTotalCharged)

                    CurrentState.also {
                        it.quoteBasePrice          = basePrice
                        it.quotePlatformServiceFee = platformServFee
                        it.quoteTaxRate            = taxRate
                        it.quoteTaxesCharged       = taxesCharged
                        it.quoteTotalCharged       = totalCharged
                    }
                }

                // On success the body was already consumed by string() above; the failure branch
                // closes the body it never read.
                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "Something went wrong retrieving the quote for this job.")
                }
            } catch(e: Exception)
            {
                listOf(false, "Something went wrong retrieving the quote for this job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Validates a promo code with a GET, which is the builder's method when none is set. On
    // success the promo fields in CurrentState are replaced; on an error status they are left
    // untouched and the list carries "Invalid promo code.".
    fun checkPromoCode(context: Context, code: String) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.hoJobPromoCodeURL(code)).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    // Runs only after a good status but before parsing, so a malformed body leaves
                    // the promo cleared instead of still holding the previous code.
                    CurrentState.clearPromoCode()

                    val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                    // getString turns a JSON boolean into its text, so true becomes "true".
                    // parseBoolean then yields true only for that word, in any letter case;
                    // anything else, including "1" or "yes", gives false.
                    val active = myResponseBodyToJSONObject.getString(activeString)
                    val promoCode = myResponseBodyToJSONObject.getString(codeString)
                    val promoDescription = myResponseBodyToJSONObject.getString(descriptionString)
                    val promoCodeType = myResponseBodyToJSONObject.getString(typeString)

                    apply {
                        CurrentState.promoCodeActive      = java.lang.Boolean.parseBoolean(active)
                        CurrentState.promoCode            = promoCode
                        CurrentState.promoCodeDescription = promoDescription
                        CurrentState.promoCodeType        = promoCodeType

                    }
                }

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Valid promo code!")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "Invalid promo code.")
                }
            } catch(e: Exception)
            {
                listOf(false, "Something went wrong checking the promo code.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Posts a hire request for the given job on behalf of the signed-in worker, whose id Me.id
    // supplies at call time. The reply body is not read.
    fun requestHirePOSTRequest(context: Context, id: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val requestJobNumberID = id.toString()
                // OkHttp's post needs a body object, so an empty JSON-typed body is sent; no
                // fields go with the request.
                val body = RequestBody.create(json, "")
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.swJobRequestHireURL(Me.id, requestJobNumberID)).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Job Requested!")
                } else
                {
                    listOf(response.isSuccessful, "Failed to request job.")
                }
            } catch(e: Exception)
            {
                listOf(false, "Something went wrong requesting the job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Fetches the next pending hire request for a job and copies the worker's profile and reviews
    // into the nextHire fields of CurrentState. An error status is reported to the user as no
    // pending requests.
    fun nextHireGETRequest(context: Context, id: Int): List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                // The Int id travels only as its decimal text inside the URL.
                val jobNumberID = id.toString()

                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.hoJobGetNextHireURL(jobNumberID)).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    // Runs after a good status and before any parsing, so whatever it resets stays
                    // reset even if parsing then fails. The review lists below are appended to,
                    // not replaced.
                    CurrentState.clearNextHire()

                    val sydewyrkerRating             : Double
                    val numberOfRatings              : Int
                    val reviews                      : JSONArray
                    // Kept as Any? and turned into text when stored, so a number like 12 becomes
                    // "12" and a JSON null becomes "null".
                    val jobID                        : Any?
                    val status                       : Any?
                    val sydewyrkerID                 : Any?
                    val bio                          : String
                    val firstName                    : String
                    val lastName                     : String
                    val profilePhotoCorrectedResponse: String
                    val profilePhoto                 : String

                    apply {
                        // The body can be read only once; it is parsed here and everything below
                        // reads from this object.
                        val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                        reviews             = myResponseBodyToJSONObject.get(reviewsString) as JSONArray
                        jobID               = myResponseBodyToJSONObject.get(jobIDString)
                        status              = myResponseBodyToJSONObject.get(statusString)
                        sydewyrkerID        = myResponseBodyToJSONObject.get(sydewyrkerIdString)
                        // getString turns a JSON null into the text "null", which is mapped to an
                        // empty bio here and to an empty photo below, as for the homeowner profile.
                        bio                 = myResponseBodyToJSONObject.getString(bioString).let { if(it == "null"){""} else it }
                        // Direct casts demand real JSON strings. A JSON null here is
                        // JSONObject.NULL, the cast throws, and the call ends in the catch.
                        firstName           = myResponseBodyToJSONObject.get(firstNameString) as String
                        lastName            = myResponseBodyToJSONObject.get(lastNameString) as String
                        // getDouble takes a whole number such as 0 as well as 4.5.
                        sydewyrkerRating    = myResponseBodyToJSONObject.getDouble(ratingString)
                        profilePhoto        = myResponseBodyToJSONObject.getString(profilePhotoUrlString)

                        profilePhotoCorrectedResponse = if(profilePhoto == "null"){""} else profilePhoto

                        CurrentState.nextHireProfilePhoto = profilePhotoCorrectedResponse

                        // as Int needs an integral JSON number within Int range; a quoted count or
                        // a decimal throws ClassCastException.
                        numberOfRatings = myResponseBodyToJSONObject.get(numberOfRatingsString) as Int

                        // The count drives the loop, not reviews.length(), so the array must hold
                        // at least numberOfRatings entries or reviews[i] throws. With a count of
                        // 2, the loop reads indexes 0 and 1 and appends two comments and two
                        // ratings in the same order, so position i in both lists belongs to the
                        // same review.
                        for(i in 0 until numberOfRatings) {
                            val review  = reviews[i]                  as JSONObject
                            val comment = review.get(commentString)   as String
                            // A review rating is cast to Int, so here a value written as 4.5
                            // parses as Double and throws.
                            val rating  = review.get(ratingString)    as Int

                            CurrentState.nextHireComments.add(comment)
                            CurrentState.nextHireRatings.add(rating)
                        } // store all comments and ratings
                    }

                    // Scalar fields are written only after every review has parsed, so a failure
                    // anywhere above leaves them as they were after the clear.
                    apply {
                        CurrentState.nextHireJobID                = jobID.toString()
                        CurrentState.nextHireStatus               = status.toString()
                        CurrentState.nextHireSydewyrkerID         = sydewyrkerID.toString()
                        CurrentState.nextHireFirstName            = firstName
                        CurrentState.nextHireLastName             = lastName
                        CurrentState.nextHireBio                  = bio
                        CurrentState.nextHireRating               = sydewyrkerRating
                        CurrentState.nextHireNumberOfRatings      = numberOfRatings
                    } // store values
                }

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "No pending hire requests for this job.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong getting the hire requests.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Worker-side view of the homeowner who owns a job, addressed by Me.id and the job id. It
    // fills the homeowner fields of CurrentState with the same null handling and review pairing as
    // nextHireGETRequest.
    fun swViewHomeownerGETRequest(context: Context, jobId: Int): List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID = jobId.toString()

                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.swJobHomeownerURL(Me.id, jobNumberID)).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    // Reset only on a good status and before parsing, so a later parse failure
                    // leaves the homeowner fields in their reset state.
                    CurrentState.clearHomeowner()

                    val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                    val homeownerRating      : Double
                    val numberOfRatings      : Int
                    val reviews              : JSONArray
                    val bioUnformatted       : String
                    val bio                  : String
                    val firstName            : String
                    val profilePhotoCorrected: String
                    val profilePhotoUnformatted: String

                    apply {
                        reviews              = myResponseBodyToJSONObject.get(reviewsString) as JSONArray
                        bioUnformatted       = myResponseBodyToJSONObject.getString(bioString)
                        bio                  = if(bioUnformatted == "null"){""} else bioUnformatted
                        firstName            = myResponseBodyToJSONObject.get(firstNameString) as String
                        // Read before the photo is stored, so a bad count fails before anything
                        // reaches CurrentState.
                        numberOfRatings      = myResponseBodyToJSONObject.get(numberOfRatingsString) as Int
                        profilePhotoUnformatted = myResponseBodyToJSONObject.getString(profilePhotoUrlString)
                        profilePhotoCorrected = if(profilePhotoUnformatted == "null"){""} else profilePhotoUnformatted

                        // As with next hire, the photo is stored before the rating is read, so a
                        // failed rating read still leaves the new photo in place.
                        CurrentState.homeownerProfilePhoto = profilePhotoCorrected
                        homeownerRating = myResponseBodyToJSONObject.getDouble(ratingString)

                        // The array needs at least numberOfRatings entries, and comment i and
                        // rating i land at matching positions in homeownerComments and
                        // homeownerRatings.
                        for(i in 0 until numberOfRatings) {
                            val review  = reviews[i]                  as JSONObject
                            val comment = review.get(commentString)   as String
                            val rating  = review.get(ratingString)    as Int

                            CurrentState.homeownerComments.add(comment)
                            CurrentState.homeownerRatings.add(rating)
                        } // store all comments and ratings
                    }
                    // These four fields are written outside the apply block, but still only after
                    // every review has been read.
                    CurrentState.homeownerFirstName            = firstName
                    CurrentState.homeownerBio                  = bio
                    CurrentState.homeownerRating               = homeownerRating
                    CurrentState.homeownerNumberOfRatings      = numberOfRatings
                }

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "Error getting homeowner profile.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong getting the homeowner's profile.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Tells the server the homeowner hires the given worker for the job. With an id of 7 the body
    // is {"sydewyrkerId":7}; only the status of the reply is used.
    fun acceptHirePOSTRequest(context: Context, jobID: Int, sydewyrkerID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val requestJobNumberID    = jobID.toString()
                // put returns the same JSONObject, which lets the payload be built in one
                // expression.
                val acceptHireJsonPayload = JSONObject().put(sydewyrkerIdString, sydewyrkerID)
                val acceptHireJsonString  = acceptHireJsonPayload.toString()
                val body                  = RequestBody.create(json, acceptHireJsonString)
                val request               = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.hoJobAcceptHireURL(requestJobNumberID)).build()
                val response              = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Sydewyrker hired!")
                } else
                {
                    listOf(response.isSuccessful, "Failed to hire sydewyrker.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong accepting hire.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Same request shape as acceptHirePOSTRequest; the two differ only in the URL builder and the
    // messages returned.
    fun rejectHirePOSTRequest(context: Context, jobID: Int, sydewyrkerID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val requestJobNumberID    = jobID.toString()
                val rejectHireJsonPayload = JSONObject().put(sydewyrkerIdString, sydewyrkerID)
                val rejectHireJsonString  = rejectHireJsonPayload.toString()
                val body                  = RequestBody.create(json, rejectHireJsonString)
                val request               = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.hoJobRejectHireURL(requestJobNumberID)).build()
                val response              = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Sydewyrker rejected.")
                } else
                {
                    listOf(response.isSuccessful, "Failed to reject sydewyrker.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong rejecting hire.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Worker-side cancel: posts an empty JSON-typed body to a URL built from the job id alone and
    // reports only the status.
    fun swCancelJobPOSTRequest(context: Context, jobID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val requestJobNumberID = jobID.toString()
                val body = RequestBody.create(json, "")
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.swJobCancelJobURL(requestJobNumberID)).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Job cancelled.")
                } else
                {
                    listOf(response.isSuccessful, "Failed to cancel job.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong cancelling the job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Homeowner counterpart of swCancelJobPOSTRequest, identical except for the URL. Both return
    // the same texts, so a caller cannot tell them apart by message.
    fun hoCancelJobPOSTRequest(context: Context, jobID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val requestJobNumberID = jobID.toString()
                val body = RequestBody.create(json, "")
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).post(body).url(RequestURLs.hoJobCancelJobURL(requestJobNumberID)).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Job cancelled.")
                }else
                {
                    listOf(response.isSuccessful, "Failed to cancel job.")
                }
            } catch(e: Exception)
            {
                listOf(false, "Something went wrong cancelling the job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Marks a job started for the worker Me.id. Unlike the cancel calls, the body is an empty JSON
    // object, so the server receives {} rather than zero bytes.
    fun startJobPOSTRequest(context: Context, jobID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID   = jobID.toString()
                val markStartJsonPayload = JSONObject()
                val markStartJsonString  = markStartJsonPayload.toString()
                val body    = RequestBody.create(json, markStartJsonString)
                val request = Request.Builder().url(RequestURLs.swJobMarkStartedURL(Me.id, jobNumberID)).post(body).header(authorizationString, bearerString + accessToken).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Job started!")
                } else
                {
                    listOf(response.isSuccessful, "Failed to start job.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong starting the job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Marks the job complete on the worker side, with a comment and a star rating in the body. For
    // example, comment "ok" with rating 4.5 gives {"comment":"ok","rating":4.5}.
    fun markJobCompletePOSTRequest(context: Context, comment: String, rating: Float, jobID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID   = jobID.toString()

                val markCompleteJsonPayload = JSONObject()

                apply {
                    markCompleteJsonPayload.put(commentString, comment)
                    markCompleteJsonPayload.put(ratingString, rating)
                }

                val markCompleteJsonString  = markCompleteJsonPayload.toString()
                val body    = RequestBody.create(json, markCompleteJsonString)
                val request = Request.Builder().url(RequestURLs.swJobMarkCompleteURL(Me.id, jobNumberID)).post(body).header(authorizationString, bearerString + accessToken).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Job completed!")
                } else
                {
                    listOf(response.isSuccessful, "Failed to complete job.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went completing the job.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Worker-side photo upload with the same compress-then-multipart steps as addPhotoPOSTRequest,
    // except that the job id arrives as an Int and the URL comes from swJobPhotosURL.
    fun swAddJobPhotoPOSTRequest(context: Context, jobID: Int, imageFile: File, filename: String) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val compressedPhoto = PhotoHandler().compressPhoto(imageFile, context)
                val jobNumberID = jobID.toString()
                val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", filename, RequestBody.create(jpg, compressedPhoto)).build()
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.swJobPhotosURL(jobNumberID)).post(body).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    listOf(response.isSuccessful, "Failed to add photo.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong adding the photo.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Homeowner review of a job. rating is a Double, so JSONObject.put rejects NaN or infinite
    // values with JSONException, which the catch reports as a failed submission.
    fun hoSubmitReviewPOSTRequest(context: Context, comment: String, rating: Double, jobID: Int) : List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID = jobID.toString()
                val submitReviewJsonPayload = JSONObject()
                apply {
                    submitReviewJsonPayload.put(commentString, comment)
                    submitReviewJsonPayload.put(ratingString, rating)
                }
                val submitReviewJsonString = submitReviewJsonPayload.toString()
                val body = RequestBody.create(json, submitReviewJsonString)
                val request = Request.Builder().url(RequestURLs.hoJobSubmitReviewURL(jobNumberID)).post(body).header(authorizationString, bearerString + accessToken).build()
                val response = client.newCall(request).execute()
                response.close()

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "Review Submitted!")
                } else
                {
                    listOf(response.isSuccessful, "Failed to submit review.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong submitting the review.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // Fetches the homeowner's bill for a job, card details included, and copies all eighteen
    // fields into the jb fields of CurrentState. Nothing is cleared first, so after any failure
    // the previous bill stays in place.
    fun hoViewBillGETRequest(context: Context, id: Int): List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID = id.toString()
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.hoJobGetJobBillURL(jobNumberID)).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                    val basePrice        : Int
                    val billTimestamp    : Long
                    val cardBrand        : String
                    val cardExpMonth     : String
                    val cardExpYear      : String
                    val cardId           : String
                    val cardLastFour     : String
                    val cardZipCode      : String
                    val homeOwnerId      : String
                    val jobID            : String
                    val jobOption        : String
                    val platformCommission: Int
                    val platformServiceFee: Int
                    val sydewyrkerCut    : Int
                    val sydewyrkerId     : String
                    val taxRate          : Int
                    val taxesCharged     : Int
                    val totalCharged     : Int

                    // All reads come before the first write, so a missing or mistyped key throws
                    // before CurrentState changes; the bill is replaced whole or not at all.
                    apply {
                        basePrice           = myResponseBodyToJSONObject.getInt(basePriceString)
                        // getLong keeps timestamp values beyond Int range that getInt could not
                        // hold.
                        billTimestamp       = myResponseBodyToJSONObject.getLong(billTimestampString)
                        cardBrand           = myResponseBodyToJSONObject.getString(cardBrandString)
                        // getString also accepts numbers and returns their text, so an expiry
                        // month sent as 7 is stored as "7".
                        cardExpMonth        = myResponseBodyToJSONObject.getString(cardExpMonthString)
                        cardExpYear         = myResponseBodyToJSONObject.getString(cardExpYearString)
                        cardId              = myResponseBodyToJSONObject.getString(cardIdString)
                        cardLastFour        = myResponseBodyToJSONObject.getString(cardLastFourString)
                        cardZipCode         = myResponseBodyToJSONObject.getString(cardZipCodeString)
                        homeOwnerId         = myResponseBodyToJSONObject.getString(homeOwnerIdString)
                        jobID               = myResponseBodyToJSONObject.getString(jobIDString)
                        jobOption           = myResponseBodyToJSONObject.getString(jobOptionString)
                        platformCommission  = myResponseBodyToJSONObject.getInt(platformCommString)
                        platformServiceFee  = myResponseBodyToJSONObject.getInt(platformServFeeString)
                        sydewyrkerCut       = myResponseBodyToJSONObject.getInt(sydeWyrkerCutString)
                        // Bill replies are read with the capital-W keys (sydeWyrkerIdString,
                        // sydeWyrkerCutString), while the hire paths use sydewyrkerIdString; the
                        // two constants are not interchangeable.
                        sydewyrkerId        = myResponseBodyToJSONObject.getString(sydeWyrkerIdString)
                        taxRate             = myResponseBodyToJSONObject.getInt(taxRateString)
                        taxesCharged        = myResponseBodyToJSONObject.getInt(taxesChargedString)
                        totalCharged        = myResponseBodyToJSONObject.getInt(totalChargedString)

                        CurrentState.jbBasePrice            = basePrice
                        CurrentState.jbBillTimestamp        = billTimestamp
                        CurrentState.jbCardBrand            = cardBrand
                        CurrentState.jbCardExpMonth         = cardExpMonth
                        CurrentState.jbCardExpYear          = cardExpYear
                        CurrentState.jbCardId               = cardId
                        CurrentState.jbCardLastFour         = cardLastFour
                        CurrentState.jbCardZipCode          = cardZipCode
                        CurrentState.jbHomeownerID          = homeOwnerId
                        CurrentState.jbJobID                = jobID
                        CurrentState.jbJobOption            = jobOption
                        CurrentState.jbPlatformCommission   = platformCommission
                        CurrentState.jbPlatformServiceFee   = platformServiceFee
                        CurrentState.jbSydewyrkerCut        = sydewyrkerCut
                        CurrentState.jbSydewyrkerID         = sydewyrkerId
                        CurrentState.jbTaxRate              = taxRate
                        CurrentState.jbTaxesCharged         = taxesCharged
                        CurrentState.jbTotalCharged         = totalCharged
                    }
                }

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "Something went wrong retrieving the bill.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong retrieving the bill.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }


    // Worker-side bill: the same reads and writes as hoViewBillGETRequest, minus the six card
    // fields. Both methods share the jb fields, and this one leaves the card fields alone, so they
    // keep whatever an earlier homeowner bill put there.
    fun swViewBillGETRequest(context: Context, id: Int): List<*>
    {
        if(NetworkAvailability().isConnected(context))
        {
            return try
            {
                val jobNumberID = id.toString()
                val request = Request.Builder().header(authorizationString, bearerString + accessToken).url(RequestURLs.swJobGetJobBillURL(jobNumberID)).build()
                val response = client.newCall(request).execute()

                if(response.isSuccessful)
                {
                    val myResponseBodyToJSONObject = JSONObject(response.body()!!.string())

                    val basePrice          : Int
                    val billTimestamp      : Long
                    val homeOwnerId        : String
                    val jobID              : String
                    val jobOption          : String
                    val platformCommission : Int
                    val platformServiceFee : Int
                    val sydewyrkerCut      : Int
                    val sydewyrkerId       : String
                    val taxRate            : Int
                    val taxesCharged       : Int
                    val totalCharged       : Int

                    // As in the homeowner bill, all twelve reads finish before any write, so a bad
                    // reply leaves the jb fields unchanged.
                    apply {
                        basePrice           = myResponseBodyToJSONObject.getInt(basePriceString)
                        billTimestamp       = myResponseBodyToJSONObject.getLong(billTimestampString)
                        homeOwnerId         = myResponseBodyToJSONObject.getString(homeOwnerIdString)
                        jobID               = myResponseBodyToJSONObject.getString(jobIDString)
                        jobOption           = myResponseBodyToJSONObject.getString(jobOptionString)
                        platformCommission  = myResponseBodyToJSONObject.getInt(platformCommString)
                        platformServiceFee  = myResponseBodyToJSONObject.getInt(platformServFeeString)
                        sydewyrkerCut       = myResponseBodyToJSONObject.getInt(sydeWyrkerCutString)
                        sydewyrkerId        = myResponseBodyToJSONObject.getString(sydeWyrkerIdString)
                        taxRate             = myResponseBodyToJSONObject.getInt(taxRateString)
                        taxesCharged        = myResponseBodyToJSONObject.getInt(taxesChargedString)
                        totalCharged        = myResponseBodyToJSONObject.getInt(totalChargedString)

                        CurrentState.jbBasePrice            = basePrice
                        CurrentState.jbBillTimestamp        = billTimestamp
                        CurrentState.jbHomeownerID          = homeOwnerId
                        CurrentState.jbJobID                = jobID
                        CurrentState.jbJobOption            = jobOption
                        CurrentState.jbPlatformCommission   = platformCommission
                        CurrentState.jbPlatformServiceFee   = platformServiceFee
                        CurrentState.jbSydewyrkerCut        = sydewyrkerCut
                        CurrentState.jbSydewyrkerID         = sydewyrkerId
                        CurrentState.jbTaxRate              = taxRate
                        CurrentState.jbTaxesCharged         = taxesCharged
                        CurrentState.jbTotalCharged         = totalCharged
                    }
                }

                if(response.isSuccessful)
                {
                    listOf(response.isSuccessful, "")
                } else
                {
                    response.close()
                    listOf(response.isSuccessful, "Something went wrong retrieving the bill.")
                }
            } catch (e: Exception)
            {
                listOf(false, "Something went wrong retrieving the bill.")
            }
        } else
        {
            return listOf(false, networkUnavailable)
        }
    }

    // JSON keys, header names and messages used by the methods above. As instance properties they
    // are set during construction, before any method can run, so their place at the end of the
    // class does not matter.
    private val authorizationString     = "authorization"
    private val promoCodeString         = "promoCode"
    private val descriptionString       = "description"
    private val optionString            = "option"
    private val addressString           = "address"
    private val addressLineOneString    = "addressLineOne"
    private val addressLineTwoString    = "addressLineTwo"
    private val cityString              = "city"
    private val stateString             = "state"
    private val zipString               = "zip"
    // The trailing space separates the scheme from the token when the two are joined for the
    // authorization header.
    private val bearerString            = "Bearer "
    private val serviceDatesString      = "serviceDates"
    private val timeframesString        = "timeframes"
    private val typeString              = "type"
    private val codeString              = "code"
    // Shared by review request bodies and by profile replies, where it names both the overall
    // rating and each review's own rating.
    private val ratingString            = "rating"
    private val commentString           = "comment"
    private val reviewsString           = "reviews"
    private val jobIDString             = "jobId"
    private val homeOwnerIdString       = "homeOwnerId"
    private val idString                = "id"
    private val messageString           = "message"
    private val activeString            = "active"
    private val statusString            = "status"
    private val taxesChargedString      = "taxesCharged"
    private val taxRateString           = "taxRate"
    private val firstNameString         = "firstName"
    private val lastNameString          = "lastName"
    private val bioString               = "bio"
    private val profilePhotoUrlString   = "profilePhotoUrl"
    private val numberOfRatingsString   = "numberOfRatings"
    private val dateString              = "date"
    private val sydewyrkerIdString      = "sydewyrkerId"
    private val jobOptionString         = "jobOption"
    private val billTimestampString     = "billTimestamp"
    private val platformCommString      = "platformCommission"
    private val platformServFeeString   = "platformServiceFee"
    private val sydeWyrkerCutString     = "sydeWyrkerCut"
    private val sydeWyrkerIdString      = "sydeWyrkerId"
    private val basePriceString         = "basePrice"
    private val cardExpMonthString      = "cardExpMonth"
    private val cardExpYearString       = "cardExpYear"
    private val cardIdString            = "cardId"
    private val cardLastFourString      = "cardLastFour"
    private val cardZipCodeString       = "cardZipCode"
    private val totalChargedString      = "totalCharged"
    private val cardBrandString         = "cardBrand"
    private val cardTokenString         = "cardToken"
    // Returned as the message when the connectivity check fails, before any request is built.
    private val networkUnavailable      = "Network Unavailable."
    private val saveCardString          = "saveCard"
}
