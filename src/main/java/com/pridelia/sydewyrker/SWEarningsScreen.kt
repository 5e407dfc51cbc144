/*
 * Fragment showing a worker's earnings summary: jobs completed, total earned and average per job.
 * onCreateView clears any toolbar progress bar on the host activity and calls swStatsGETRequest.
 * On success it reads the totals from Me, and a zero job count hides the stats rows and divider
 * lines and shows the no-history text instead. onViewCreated then sets the activity title and
 * CurrentState.currentScreen.
 */
package com.pridelia.sydewyrker

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestsUser

class SWEarningsScreen : Fragment() {

    private val screenName = "Earnings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sw_earnings, container, false)

        // Any progress bar on the host activity's toolbar is cleared as soon as the view is
        // inflated, before the stats request.
        MyToolbar().removeProgressBar(activity)

        val totalJobs = view.findViewById<TextView>(R.id.txtTotalJobs)
        val totalEarned = view.findViewById<TextView>(R.id.txtTotalEarned)
        val averageEarned = view.findViewById<TextView>(R.id.txtAverageEarned)
        val totalEarnedLinearLayout = view.findViewById<LinearLayout>(R.id.llTotalEarned)
        val numJobsCompletedLinearLayout = view.findViewById<LinearLayout>(R.id.llJobsCompleted)
        val averageEarnedLinearLayout = view.findViewById<LinearLayout>(R.id.llAverageEarned)
        val topLine = view.findViewById<View>(R.id.topLine)
        val bottomLine = view.findViewById<View>(R.id.bottomLine)
        val noPaymentHistory = view.findViewById<View>(R.id.txtNoPaymentHistory)

        // Get data on the sydewyrker
        val swStatsGETResponse = RequestsUser().swStatsGETRequest(activity)
        val swStatsGETWasSuccess = swStatsGETResponse.first() as Boolean
        val swStatsGETMessage = swStatsGETResponse.last() as String

        if (swStatsGETWasSuccess) {

            // Adjust view based on if they have stats
            if (Me.swTotalJobsCompleted == 0) {
                // With zero completed jobs every stats row and both lines are hidden, so no
                // division by the job count happens on this path.
                noPaymentHistory.visibility = View.VISIBLE
                totalEarnedLinearLayout.visibility = View.GONE
                numJobsCompletedLinearLayout.visibility = View.GONE
                averageEarnedLinearLayout.visibility = View.GONE
                topLine.visibility = View.GONE
                bottomLine.visibility = View.GONE
            } else {
                // Totals are divided by 100, treating them as cents; with integer fields the cents
                // are dropped, so 12345 shows as $123. The average divides by the job count first,
                // so 12345 over 3 jobs gives 4115 and then $41.
                val totalEarnedText = "$" + (Me.swTotalEarned / 100)
                val averageEarnedText = "$" + (Me.swTotalEarned / Me.swTotalJobsCompleted / 100)
                totalJobs.text = Me.swTotalJobsCompleted.toString()
                totalEarned.text = totalEarnedText
                averageEarned.text = averageEarnedText
            }

        } else {
            // Show error message
            Toast.makeText(activity, swStatsGETMessage, Toast.LENGTH_LONG).show()
        }

        return view

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Sets the host's title and the shared current-screen name each time this fragment's view
        // is created.
        super.onViewCreated(view, savedInstanceState)
        // Set screen name
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }
}
