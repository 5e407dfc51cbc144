package com.pridelia.sydewyrker

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.recyclers.RecyclerMyJobs
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsMyJobs
import com.pridelia.requests.RequestsUser

/**
 * Home fragment: fills the profile header, review count, rating, completed-job count and the
 * current-jobs list from Me and SWMyJobs after running the requests below.
 */
class SWHomeScreen : Fragment() {

    private val screenName = "Home"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout
        val myFragmentView = inflater.inflate(R.layout.sw_home, container, false)
        MyToolbar().removeProgressBar(activity)
        // Views
        val txtSWProfileName = myFragmentView.findViewById(R.id.txtSWProfileName) as TextView
        val txtNumReviews = myFragmentView.findViewById(R.id.txtNumReviews) as TextView
        val txtNumJobsCompleted = myFragmentView.findViewById(R.id.txtNumJobsCompleted) as TextView
        val txtNoCurrentJobs = myFragmentView.findViewById(R.id.txtNoCurrentJobs) as TextView
        val btnSWFindJobs = myFragmentView.findViewById(R.id.btnSWFindJobs) as Button
        val imgProfilePic = myFragmentView.findViewById(R.id.imgProfilePic) as ImageView
        val ratingSW = myFragmentView.findViewById(R.id.ratingSW) as RatingBar
        val currentJobsRecyclerView = myFragmentView.findViewById(R.id.currentJobsRecyclerView) as RecyclerView

        // API Calls
        // The result is not checked; the name and photo below come from Me as it stands after this
        // call.
        RequestsUser().meGETRequest(activity) // API Call: get the current user's info

        // Fill out information
        val profileName = Me.firstName + " " + Me.lastName
        txtSWProfileName.text = profileName

        // Profile Pic
        val profilePhotoURL = Me.profilePhotoURL
        // An empty string means no photo, so the layout's default look is kept; the stored path is
        // relative and gets mainPrideliaURL prefixed.
        if(profilePhotoURL != "") {
            imgProfilePic.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imgProfilePic.setPadding(0,0,0,0)
            imgProfilePic.setBackgroundResource(R.color.colorAccent)
            Picasso.with(activity).load(RequestURLs.mainPrideliaURL + profilePhotoURL).into(imgProfilePic)
        }

        // API Call: get number of reviews
        // Each request returns a list whose first element is a Boolean status and last a message
        // String, shown as a toast on failure.
        val swReviewsGETResponse = RequestsUser().swReviewsGETRequest(activity)
        val swReviewsGETSuccess = swReviewsGETResponse.first() as Boolean
        val swReviewsGETMessage = swReviewsGETResponse.last() as String
        if(swReviewsGETSuccess) {
            // 0 gives "No Reviews", 1 gives "1 Review", 5 gives "5 Reviews".
            val numReviewsText = if(Me.numberOfReviews == 0) {
                "No Reviews"
            } else if(Me.numberOfReviews == 1) {
                "1 Review"
            } else {
                "${Me.numberOfReviews} Reviews"
            }
            txtNumReviews.text = numReviewsText

            // API Call: get rating
            // Runs only when the reviews request succeeded, because Me.numberOfReviews decides
            // which rating is shown.
            val swRatingGETResponse = RequestsUser().swRatingGETRequest(activity)
            val swRatingGETSuccess = swRatingGETResponse.first() as Boolean
            val swRatingGETMessage = swRatingGETResponse.last() as String
            if(swRatingGETSuccess) {
                if(Me.numberOfReviews > 0) {
                    ratingSW.rating = Me.rating.toFloat()
                } else {
                    // With no reviews the bar shows full stars rather than zero, e.g. 5 stars
                    // gives 5.0.
                    ratingSW.rating = ratingSW.numStars.toFloat()
                }
            } else {
                Toast.makeText(activity, swRatingGETMessage, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity, swReviewsGETMessage, Toast.LENGTH_LONG).show()
        }

        // API Call: get number of completed jobs
        // Runs whatever the outcome of the review and rating requests.
        val swStatsGETResponse = RequestsUser().swStatsGETRequest(activity)
        val swStatsGETSuccess = swStatsGETResponse.first() as Boolean
        val swStatsGETMessage = swStatsGETResponse.last() as String
        if(swStatsGETSuccess) {
            val numJobsCompletedText = if(Me.swTotalJobsCompleted == 0) {
                "No Jobs Completed"
            } else if(Me.swTotalJobsCompleted == 1) {
                "1 Job Completed"
            } else {
                "${Me.swTotalJobsCompleted} Jobs Completed"
            }
            txtNumJobsCompleted.text = numJobsCompletedText
        } else {
            Toast.makeText(activity, swStatsGETMessage, Toast.LENGTH_LONG).show()
        }

        // Get current jobs
        val jobIDs = SWMyJobs.currentJobID
        val jobTypes = SWMyJobs.currentOptionType
        val currentServiceDates = SWMyJobs.currentServiceDates
        val currentSydeWyrkerCut = SWMyJobs.currentSydeWyrkerCut
        val currentStatus = SWMyJobs.currentStatus
        val serviceDates = ArrayList<String>()
        val jobAmount = ArrayList<String>()
        val jobStatus = ArrayList<String>()

        // Otherwise the message and button keep the visibility the layout gives them.
        if(jobTypes.isEmpty()) {
            txtNoCurrentJobs.visibility = View.VISIBLE
            btnSWFindJobs.visibility = View.VISIBLE
        }

        for(i in 0 until jobTypes.size) {
            // Date
            val mainServiceDate = currentServiceDates[i].first()
            val mainMonth = mainServiceDate[1]
            val mainDay = mainServiceDate[2]
            val mainYear = mainServiceDate[0]
            // With two or more dates only the first and last are shown, as a "start - end" range;
            // dates in between are dropped.
            if(currentServiceDates[i].size>1) {
                val secondaryServiceDate = currentServiceDates[i].last()
                val secondaryMonth = secondaryServiceDate[1]
                val secondaryDay = secondaryServiceDate[2]
                val secondaryYear = secondaryServiceDate[0]
                val date = "$mainMonth/$mainDay/$mainYear - $secondaryMonth/$secondaryDay/$secondaryYear"
                serviceDates.add(date)
            } else {
                val date = "$mainMonth/$mainDay/$mainYear"
                serviceDates.add(date)
            }

            // Job status
            val status = currentStatus[i].toLowerCase().capitalize()
            jobStatus.add(status)

            // Job amount
            val amount = "$" + Formatter().priceFormatter(currentSydeWyrkerCut[i])
            jobAmount.add(amount)
        }

        // Recycler for current jobs
        val layoutManager = LinearLayoutManager(activity) // Setup layout manager
        currentJobsRecyclerView.layoutManager = layoutManager
        // The adapter pairs entries by position, so the three built lists must stay in the same
        // order and length as jobIDs and jobTypes.
        currentJobsRecyclerView.adapter = RecyclerMyJobs(activity, jobIDs, jobTypes, serviceDates,
                jobAmount, jobStatus) // Set the adapter
        val dividerItemDecoration = DividerItemDecoration(currentJobsRecyclerView.context,
                layoutManager.orientation) // Divider line between items
        currentJobsRecyclerView.addItemDecoration(dividerItemDecoration)

        // Change fragment when searching for jobs
        btnSWFindJobs.setOnClickListener {
            // API Call: get marketplace jobs
            val apiCallMarketplaceJobs = RequestsMyJobs()
            // The result is not checked before the marketplace screen replaces this one.
            apiCallMarketplaceJobs.swMarketplaceGETRequest(activity)

            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, SWMarketplaceJobsScreen())
                    .addToBackStack(screenName)
                    .commit()
        }
        return myFragmentView
    }

    override fun onResume() {
        // Also runs when the activity is only paused and resumed, which does not rerun
        // onCreateView.
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title and current screen are set once the view exists, so they apply every time the
        // view is created.
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }
}
