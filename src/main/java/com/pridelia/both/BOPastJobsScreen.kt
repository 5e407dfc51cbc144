/*
 * Shows the user's past jobs in a list, reading its data from either SWMyJobs or HOMyJobs
 * depending on whether CurrentState.currentMode is "sw". Those sources supply parallel lists that
 * share one index per job. The loop turns each job's dates, amount and status into display
 * strings, and those lists go to RecyclerMyJobs together with the job IDs and option types. The
 * tab button swaps this fragment for BOCurrentJobsScreen in the same container.
 */
package com.pridelia.both

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.homeowner.HOMyJobs
import com.pridelia.recyclers.RecyclerMyJobs
import com.pridelia.sydewyrker.SWMyJobs

class BOPastJobsScreen : Fragment() {

    private val screenName = "My Jobs"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bo_past_jobs, container, false)

        val txtNoPastJobs = rootView.findViewById(R.id.txtNoPastJobs) as TextView
        val tabCurrentJobs = rootView.findViewById(R.id.tabCurrentJobs) as Button
        val pastJobsRecyclerView = rootView.findViewById(R.id.pastJobsRecyclerView) as RecyclerView

        // Replaces whatever is in content_frame without calling addToBackStack, so Back does not
        // return to the past-jobs list.
        tabCurrentJobs.setOnClickListener {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, BOCurrentJobsScreen())
                    .commit()
        }

        val pastJobID : List<Int>
        val pastOptionType: List<String>
        val pastServiceDates : List<List<List<String>>>
        val pastSydeWyrkerCut : List<Number>
        val pastStatus : List<String>
        // Only homeowner mode fills this. In "sw" mode it stays empty, which makes the review
        // check in the loop skip every job.
        var pastHasCompletedReview : List<Boolean> = ArrayList()

        if (CurrentState.currentMode == "sw") {
            pastJobID = SWMyJobs.pastJobID
            pastOptionType = SWMyJobs.pastOptionType
            pastServiceDates = SWMyJobs.pastServiceDates
            pastSydeWyrkerCut = SWMyJobs.pastSydeWyrkerCut
            pastStatus = SWMyJobs.pastStatus
        } else {
            pastJobID = HOMyJobs.pastJobID
            pastOptionType = HOMyJobs.pastOptionType
            pastServiceDates = HOMyJobs.pastServiceDates
            // In homeowner mode the price column shows the quoted total charged instead of the
            // worker's cut, though it reuses the same variable.
            pastSydeWyrkerCut = HOMyJobs.pastQuoteTotalCharged
            pastStatus = HOMyJobs.pastStatus
            pastHasCompletedReview = HOMyJobs.pastHasCompletedReview
        }

        // Only reveals the empty message; the recycler is still set up below with empty lists.
        if (pastOptionType.size == 0) {
            txtNoPastJobs.visibility = View.VISIBLE
        }

        val date = ArrayList<String>()
        val price = ArrayList<String>()
        val status = ArrayList<String>()
        var displayStatus : String

        // Every other list is read at the same index as pastOptionType, so each must be at least
        // as long as it.
        for (i in pastOptionType.indices) {
            // Each service date is a list of strings in the order year, month, day, so [Y, M, D]
            // becomes "M/D/Y". The first entry of a job's date list gives the start date.
            val month = pastServiceDates[i].first()[1]
            val day = pastServiceDates[i].first()[2]
            val year = pastServiceDates[i].first()[0]

            // A job with more than one service date shows the range from its first date to its
            // last.
            if (pastServiceDates[i].size > 1) {
                val monthLast = pastServiceDates[i].last()[1]
                val dayLast = pastServiceDates[i].last()[2]
                val yearLast = pastServiceDates[i].last()[0]

                date.add("$month/$day/$year - $monthLast/$dayLast/$yearLast")
            } else {
                date.add("$month/$day/$year")
            }

            // toInt() drops any fractional part before formatting, so 49.99 is shown from 49.
            val priceTotal = Formatter().priceFormatter(pastSydeWyrkerCut[i].toInt())
            price.add("$" + priceTotal)

            // Normalises case, so "COMPLETED" or "completed" both become "Completed".
            displayStatus = pastStatus[i].toLowerCase().capitalize()

            // When review flags exist, a job without a completed review shows "Review Not
            // Completed" in place of its status.
            if (pastHasCompletedReview.size != 0 && !pastHasCompletedReview[i]) {
                displayStatus = "Review Not Completed"
            }

            status.add(displayStatus)
        }

        val pastManager = LinearLayoutManager(activity)
        pastJobsRecyclerView.layoutManager = pastManager
        pastJobsRecyclerView.adapter = RecyclerMyJobs(activity, pastJobID, pastOptionType, date, price, status)
        pastJobsRecyclerView.addItemDecoration(DividerItemDecoration(pastJobsRecyclerView.context, pastManager.orientation))

        return rootView
    }

    override fun onResume() {
        // Clears the toolbar progress bar each time the fragment becomes visible again.
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title and current-screen name are set once the view exists; onCreateView does not
        // touch them.
        activity.title = screenName
        CurrentState.currentScreen = screenName

    }
}
