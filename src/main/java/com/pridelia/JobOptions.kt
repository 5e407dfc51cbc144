/*
 * Fetches the job option catalogue from a server with OkHttp and keeps it in this singleton as
 * parallel lists, where index i of every all* list describes the same job. jobOptionsGETRequest
 * fills those lists and then collects the distinct categories. setUniqueSubJobs and
 * setUniqueSubSubJobs narrow the choices using the main and sub job already chosen in
 * CurrentState. setCurrentPrice, setCurrentRequirements and setCurrentJobID then look up the one
 * row matching all three choices. Every lookup reads whatever the last successful fetch stored, so
 * a fetch must come first and each choice must be set before the step that filters on it.
 */
package com.pridelia

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pridelia.requests.RequestURLs
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object JobOptions{
    /**
     * The all* lists get one entry per job object in the response, appended in response order, so
     * an index found in one list addresses the same job in every other all* list.
     */
    val allJobIDList: MutableList<String> = ArrayList()
    private val allMainJobList: MutableList<String> = ArrayList()
    val allSubJobList: MutableList<String> = ArrayList()
    val allSubSubJobList: MutableList<String> = ArrayList()
    private val allJobPriceList: MutableList<Int> = ArrayList()
    private var allSWJobRequirements: MutableList<List<String>> = ArrayList()
    private var allHOJobRequirements: MutableList<List<String>> = ArrayList()
    /**
     * The unique lists keep values in first-seen order without repeats; for example, categories
     * [A, B, A] give [A, B] and a count of 2.
     */
    val uniqueMainJobList: MutableList<String> = ArrayList()
    val uniqueSubJobList: MutableList<String> = ArrayList()
    val uniqueSubSubJobList: MutableList<String> = ArrayList()
    /**
     * Unlike the other unique lists, setUniqueJobPrices adds one entry per matching row, so
     * repeated prices are kept.
     */
    val uniqueJobPricesList: MutableList<Int> = ArrayList()
    var numUniqueMainJobs = 0
    var numUniqueSubJobs = 0
    var numUniqueSubSubJobs = 0
    var numUniqueSWRequirements = 0
    var numUniqueHORequirements = 0
    /**
     * Set by setUniqueSubSubJobs and setUniqueJobPrices to the index of the last row whose sub job
     * matched.
     */
    private var idIndex = 0
    /**
     * Generic types are erased at runtime, so Gson needs this token to know that it should build a
     * List of String.
     */
    private val listType = object : TypeToken<List<String>>() {}.type
    /**
     * Read from Me on each use, so a request carries the token of the latest login.
     */
    val accessToken get() = Me.accessToken
    private const val authString = "authorization"
    private const val bearerString = "Bearer "
    private const val idString = "id"
    private const val typeString = "type"
    private const val categoryString = "category"
    private const val priceString = "price"
    private const val hoRequireString = "homeownerRequirements"
    private const val swRequireString = "sydewyrkerRequirements"
    private const val descString = "description"
    private const val networkUnavail = "Network Unavailable."

    private val client = OkHttpClient()

    /**
     * jobOptionsGETRequest
     *
     * This function is responsible for retrieving all of the available job options.
     *
     * @param context: context of the activity
     * @return List<*>: contains a success flag and a status description
     */
    fun jobOptionsGETRequest(context: Context): List<*> =
            if (NetworkAvailability().isConnected(context)){
                // Any exception here yields the generic failure pair instead of propagating. That
                // includes a network error, a missing key or a value of an unexpected type in the
                // casts below.
                try{
                    val request = Request.Builder()
                            .header(authString, bearerString + this.accessToken)
                            .url(RequestURLs.hoJobOptionsURL)
                            .build()
                    // execute() is synchronous and blocks the calling thread until the server
                    // answers.
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful){
                        // The body can be read only once, so it is read into a string here, and it
                        // must hold a top-level JSON array.
                        val responseBody = response.body()!!.string()
                        val responseArray = JSONArray(responseBody)
                        var subJobContents: JSONObject
                        var jobId: String
                        var type: String
                        var category: String
                        var jobPrice: Int
                        var desc: String
                        var swRequirementsJSON: JSONArray
                        var hoRequirementsJSON: JSONArray
                        var swRequirements: List<String>
                        var hoRequirements: List<String>
                        // Each successful call replaces the options held from an earlier one.
                        allJobIDList.clear()
                        allMainJobList.clear()
                        allSubJobList.clear()
                        allSubSubJobList.clear()
                        allJobPriceList.clear()
                        allSWJobRequirements.clear()
                        allHOJobRequirements.clear()
                        // Each element needs string id, description, type and category, an integer
                        // price, and both requirement arrays. A missing key throws JSONException,
                        // and a price sent as a decimal fails the Int cast, so either case ends in
                        // the catch branch.
                        for (i in 0 until responseArray.length()){
                            subJobContents = responseArray.getJSONObject(i)
                            jobId = subJobContents[idString] as String
                            desc = subJobContents[descString] as String
                            jobPrice = subJobContents[priceString] as Int
                            type = subJobContents[typeString] as String
                            category = subJobContents[categoryString] as String
                            swRequirementsJSON = subJobContents[swRequireString] as JSONArray
                            hoRequirementsJSON = subJobContents[hoRequireString] as JSONArray
                            // Each requirements array of strings becomes a List<String>, which is
                            // stored at the same index as the job.
                            swRequirements = Gson().fromJson(swRequirementsJSON.toString(), listType)
                            hoRequirements = Gson().fromJson(hoRequirementsJSON.toString(), listType)
                            allJobIDList.add(jobId)
                            allMainJobList.add(category)
                            allSubJobList.add(type)
                            allSubSubJobList.add(desc)
                            allJobPriceList.add(jobPrice)
                            allSWJobRequirements.add(swRequirements)
                            allHOJobRequirements.add(hoRequirements)
                        }
                        // Runs only after a successful parse, so the distinct categories reflect
                        // the freshly loaded rows.
                        setUniqueMainJobs()
                    }
                    // Closing releases the connection. isSuccessful only checks that the status
                    // code is 200 to 299, so it can still be read afterwards.
                    response.close()
                    // Callers receive a two-element list: the Boolean success flag and a message,
                    // which is empty on success.
                    if (response.isSuccessful) listOf(response.isSuccessful, "") else listOf(response.isSuccessful, "Could not retrieve job options.")
                }
                catch(e: Exception){ listOf(false, "Something went wrong retrieving job options.") }
            }  else listOf(false, networkUnavail)

    /**
     * setUniqueMainJobs
     *
     * This function is responsible for retrieving the set of unique jobs.
     */
    private fun setUniqueMainJobs() {
        uniqueSubJobList.clear()
        var currentJobCategory: String

        // Walks every row and appends each category the first time it appears.
        for (i in 0 until allMainJobList.size){
            currentJobCategory = allMainJobList[i]
            if (!uniqueMainJobList.contains(currentJobCategory)) uniqueMainJobList.add(currentJobCategory)
        }
        numUniqueMainJobs = uniqueMainJobList.size
    }

    /**
     * setUniqueSubJobs
     *
     * This function is responsible for retrieving sub-categories associated with the main category.
     */
    fun setUniqueSubJobs(){
        uniqueSubJobList.clear()
        var currentJobCategory: String
        var currentJobType: String

        // Only rows whose category equals CurrentState.currentMainJob contribute, so the main job
        // must be chosen before this runs.
        for (i in 0 until allMainJobList.size){
            currentJobCategory = allMainJobList[i]
            if (currentJobCategory == CurrentState.currentMainJob){
                currentJobType = allSubJobList[i]
                if (!uniqueSubJobList.contains(currentJobType)) uniqueSubJobList.add(currentJobType)
            }
        }
        numUniqueSubJobs = uniqueSubJobList.size
    }

    /**
     * setUniqueSubSubJobs
     *
     * This function is responsible for retrieving descriptions associated with the sub-category.
     */
    fun setUniqueSubSubJobs(){
        uniqueSubSubJobList.clear()
        var currentJob: String
        var currentJobDescription: String

        // The match uses the sub job name alone, so a type name shared by two categories collects
        // descriptions from both.
        for (i in 0 until allSubJobList.size){
            currentJob = allSubJobList[i]
            if (currentJob == CurrentState.currentSubJob){
                currentJobDescription = allSubSubJobList[i]
                idIndex = i
                if (!uniqueSubSubJobList.contains(currentJobDescription)) uniqueSubSubJobList.add(currentJobDescription)
            }
        }
        numUniqueSubSubJobs = uniqueSubSubJobList.size
    }

    /**
     * setUniqueJobPrices
     *
     * This function is responsible for retrieving the unique set of job prices associated with the description.
     */
    fun setUniqueJobPrices(){
        uniqueJobPricesList.clear()
        var currentJob: String
        var jobPrice: Int

        // Relies on all the all* lists having equal length, which a completed fetch guarantees.
        for (i in 0 until allJobPriceList.size){
            currentJob = allSubJobList[i]
            if (currentJob == CurrentState.currentSubJob) {
                jobPrice = allJobPriceList[i]
                idIndex = i
                uniqueJobPricesList.add(jobPrice)
            }
        }
        numUniqueSubSubJobs = uniqueSubSubJobList.size
    }

    /**
     * setCurrentPrice
     *
     * This function is responsible for setting the price.
     *
     * @return String: the job price
     */
    fun setCurrentPrice(): String {
        var jobDescription: String
        var jobPrice = ""

        // Takes the first row where description, sub job and main job all match the current
        // choices, and returns an empty string if none does.
        for (i in 0 until allSubSubJobList.size){
            jobDescription = allSubSubJobList[i]

            if (jobDescription == CurrentState.currentSubSubJob && CurrentState.currentSubJob == allSubJobList[i] && CurrentState.currentMainJob == allMainJobList[i]) {
                // dropLast(2) removes the last two digits of the stored price, so 2500 becomes
                // "$25".
                jobPrice = "\$" + allJobPriceList[i].toString().dropLast(2)
                break
            }
        }
        return jobPrice
    }

    /**
     * setCurrentRequirements
     *
     * This function is responsible for setting the current requirements.
     */
    fun setCurrentRequirements() {
        var jobDescription: String

        // Uses the same three-way match. If no row matches, the CurrentState requirement lists
        // keep their earlier values and the counts are taken from those.
        for (i in 0 until allSubSubJobList.size){
            jobDescription = allSubSubJobList[i]

            if (jobDescription == CurrentState.currentSubSubJob && CurrentState.currentSubJob == allSubJobList[i] && CurrentState.currentMainJob == allMainJobList[i]) {
                // toMutableList gives CurrentState its own copy, so edits there leave the stored
                // requirements untouched.
                CurrentState.currentSWJobRequirements = allSWJobRequirements[i].toMutableList()
                CurrentState.currentHOJobRequirements = allHOJobRequirements[i].toMutableList()
                break
            }
        }
        numUniqueSWRequirements = CurrentState.currentSWJobRequirements.size
        numUniqueHORequirements = CurrentState.currentHOJobRequirements.size
    }

    /**
     * setCurrentJobID: sets the job id
     * @return String: the job id
     */
    fun setCurrentJobID(): String {
        var jobDescription: String
        var jobID = ""

        // Returns the id of the first row matching all three choices, or an empty string when
        // there is none.
        for (i in 0 until allSubSubJobList.size){
            jobDescription = allSubSubJobList[i]

            if (jobDescription == CurrentState.currentSubSubJob && CurrentState.currentSubJob == allSubJobList[i] && CurrentState.currentMainJob == allMainJobList[i]) {
                jobID = allJobIDList[i]
                break
            }
        }
        return jobID
    }
}
