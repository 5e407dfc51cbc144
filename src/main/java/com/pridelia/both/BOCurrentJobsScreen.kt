/*
 * Shows the current jobs list for the mode in CurrentState.currentMode, reading parallel lists
 * from SWMyJobs in mode "sw" and from HOMyJobs otherwise. onCreateView turns each job's service
 * dates, amount and status into display strings, then hands those lists with the job IDs and
 * option types to a RecyclerMyJobs adapter. The source lists must already be filled before the
 * fragment is shown, since nothing here loads them. A tab button swaps this fragment for
 * BOPastJobsScreen, and onViewCreated records the screen name in CurrentState.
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
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.sydewyrker.SWMyJobs

class BOCurrentJobsScreen: Fragment() {

    private val screenName = "My Jobs"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.bo_current_jobs, container, false)

        //UI
        val txtNoCurrentJobs = view.findViewById<TextView>(R.id.txtNoCurrentJobs)
        val tabPastJobs = view.findViewById<Button>(R.id.tabPastJobs)
        val currentJobsRecyclerView = view.findViewById<RecyclerView>(R.id.currentJobsRecyclerView)

        MyToolbar().removeProgressBar(activity)

        // The replace transaction is not added to the back stack, so Back does not undo it and
        // return to this list.
        tabPastJobs.setOnClickListener {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, BOPastJobsScreen())
                    .commit()
        }


        // These six lists are indexed together by job position, and each must have at least as
        // many entries as currentOptionType or the loop below throws IndexOutOfBoundsException.
        val currentJobID: List<Int>
        val currentOptionType: List<String>
        val currentServiceDateList: List<*>
        val currentAmountList: List<*>
        val statusList: List<String>
        val subStatusList: List<String>

        if(CurrentState.currentMode == "sw") {
            currentJobID = SWMyJobs.currentJobID
            currentOptionType = SWMyJobs.currentOptionType
            currentServiceDateList = SWMyJobs.currentServiceDates
            currentAmountList = SWMyJobs.currentSydeWyrkerCut
            statusList = SWMyJobs.currentStatus
            subStatusList = SWMyJobs.currentSydewyrkerStatus

        } else {
            currentJobID = HOMyJobs.currentJobID
            currentOptionType = HOMyJobs.currentOptionType
            currentServiceDateList = HOMyJobs.currentServiceDates
            currentAmountList = HOMyJobs.currentQuoteTotalCharged
            statusList = HOMyJobs.currentStatus
            subStatusList = HOMyJobs.currentSubStatus

        }

        // With no jobs the message is shown, the loop below is skipped and the adapter still
        // receives empty lists.
        if (currentOptionType.isEmpty()) {
            txtNoCurrentJobs.visibility = View.VISIBLE
        }

        val formattedDateList = ArrayList<String>()
        val formattedAmountList = ArrayList<String>()
        val formattedStatusList = ArrayList<String>()
        var i = 0

        while(i < currentOptionType.size) {
            // Each service date entry is a list of dates, each date a list ordered year, month,
            // day; [[Y, M, D], [Y2, M2, D2]] becomes "M/D/Y - M2/D2/Y2", and a single date gives
            // just "M/D/Y".
            val startingDate = (currentServiceDateList[i] as List<*>).first() as List<*>
            val startingMonth = startingDate[1]
            val startingDay = startingDate[2]
            val startingYear = startingDate[0]

            val endingDate: List<*>

            if ((currentServiceDateList[i] as List<*>).size > 1) {
                endingDate = (currentServiceDateList[i] as List<*>).last() as List<*>

                formattedDateList.add("$startingMonth/$startingDay/$startingYear - ${endingDate[1]}/${endingDate[2]}/${endingDate[0]}")
            } else {
                formattedDateList.add("$startingMonth/$startingDay/$startingYear")
            }

            // toInt drops any fraction, so 12.9 is formatted as 12 before the dollar sign is
            // prepended.
            formattedAmountList.add("$" + Formatter().priceFormatter((currentAmountList[i] as Number).toInt()))


            // Normalizes case, e.g. "AVAILABLE" becomes "Available", so the comparisons below
            // match whatever casing the list holds.
            var displayStatus = statusList[i].toLowerCase().capitalize()


            if(displayStatus == "Available" && CurrentState.currentMode == "ho") {
                // Only in mode "ho", one nextHireGETRequest call is made for each available job,
                // and a true first element relabels it as hire requested.
                val hiredRequest = RequestsJobFlow().nextHireGETRequest(activity, currentJobID[i])

                if(hiredRequest.first() as Boolean) {
                    displayStatus = "Hire Requested"
                }
            }

            // An expired timeframe in the sub status overrides the displayed status.
            var subStatus = subStatusList[i].toLowerCase().capitalize()

            // After normalizing, "TIMEFRAME_EXPIRED" reads "Timeframe_expired": the underscore
            // stays and only the first letter is upper case.
            if(subStatus == "Timeframe_expired") {
                displayStatus = "Timeframe Passed"
            }

            formattedStatusList.add(displayStatus)


            i++
        }


        val layoutManager = LinearLayoutManager(activity)
        currentJobsRecyclerView.layoutManager = layoutManager
        currentJobsRecyclerView.adapter = RecyclerMyJobs(activity, currentJobID, currentOptionType, formattedDateList, formattedAmountList, formattedStatusList)
        currentJobsRecyclerView.addItemDecoration(DividerItemDecoration(currentJobsRecyclerView.context, layoutManager.orientation))


        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }

}
