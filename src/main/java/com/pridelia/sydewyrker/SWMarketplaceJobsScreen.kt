/*
 * Lists marketplace jobs in a fragment by reading parallel lists held on SWMyJobs, turning each
 * job's dates, cut and status into display strings, and handing them with the raw IDs and option
 * types to a RecyclerMyJobs adapter. Index i in every list describes the same job. onViewCreated
 * sets the activity title and records the screen name on CurrentState, while onCreateView and
 * onResume both clear the toolbar progress bar.
 */
package com.pridelia.sydewyrker

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.recyclers.RecyclerMyJobs

import java.util.ArrayList

class SWMarketplaceJobsScreen: Fragment(){

    private val screenName = "Marketplace"

    override fun onCreateView(inflater: LayoutInflater,
                               container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.sw_marketplace_job_listing, container, false)
        MyToolbar().removeProgressBar(activity!!)
        val txtNoMarketplaceJobs = view.findViewById<TextView>(R.id.txtNoMarketplaceJobs)
        val marketplaceJobsRecyclerView = view.findViewById<RecyclerView>(R.id.marketplaceJobsRecyclerView)

        // optionTypes' size drives the loop below, so every other list must hold at least that many
        // entries or indexing throws.
        val jobIDs = SWMyJobs.marketplaceJobID
        val optionTypes = SWMyJobs.marketplaceOptionType
        val serviceDates = SWMyJobs.marketplaceServiceDates
        val sydewyrkerCut = SWMyJobs.marketplaceSydeWyrkerCut
        val status = SWMyJobs.marketplaceStatus
        val sydewyrkerStatus = SWMyJobs.marketplaceSydewyrkerStatus

        // With no jobs the empty-state text is shown, the loop runs zero times and the adapter
        // still gets attached with empty lists.
        if(optionTypes.size == 0){
            txtNoMarketplaceJobs.visibility = View.VISIBLE
        }

        val marketplaceServiceDates = ArrayList<String>()
        val marketplaceSydewyrkerCut = ArrayList<String>()
        val marketplaceSydewyrkerStatus = ArrayList<String>()

        for(i in 0 until optionTypes.size){
            // Each date is read as year, month, day at positions 0, 1 and 2, so a lone date Y, M,
            // D becomes "M/D/Y".
            val startDate = serviceDates[i].first()
            val startMonth = startDate[1]
            val startDay = startDate[2]
            val startYear = startDate[0]

            // With two or more dates only the first and last are shown as "M/D/Y - M/D/Y", and any
            // dates between them are dropped.
            if(serviceDates[i].size > 1){
                val endDate = serviceDates[i].last()
                marketplaceServiceDates.add(startMonth + "/" + startDay + "/" + startYear + " - " + endDate[1] + "/" + endDate[2] + "/" + endDate[0])
            }
            else{
                marketplaceServiceDates.add(startMonth + "/" + startDay + "/" + startYear)
            }

            // The cut is parsed with toInt, so a non-numeric value throws NumberFormatException
            // here; a dollar sign is put in front of the formatted amount.
            marketplaceSydewyrkerCut.add("$" + Formatter().priceFormatter(sydewyrkerCut[i].toInt()))

            // Both statuses are normalised to a capitalised lower-case form, so "PENDING" becomes
            // "Pending"; the sydewyrker status wins unless it reads null in any letter case, in
            // which case the job's overall status is shown.
            val statusFormatted = if(sydewyrkerStatus[i].toLowerCase().capitalize() == "Null"){
                status[i].toLowerCase().capitalize()
            } else{
                sydewyrkerStatus[i].toLowerCase().capitalize()
            }

            marketplaceSydewyrkerStatus.add(statusFormatted)
        }

        val layoutManager = LinearLayoutManager(activity)
        marketplaceJobsRecyclerView.layoutManager = layoutManager
        // jobIDs and optionTypes are passed through unchanged, and the three built lists line up
        // with them by index.
        marketplaceJobsRecyclerView.adapter = RecyclerMyJobs(activity!!, jobIDs, optionTypes, marketplaceServiceDates, marketplaceSydewyrkerCut, marketplaceSydewyrkerStatus)
        marketplaceJobsRecyclerView.addItemDecoration(DividerItemDecoration(marketplaceJobsRecyclerView.context, layoutManager.orientation))
        return view
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(activity!!)
        super.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title = screenName
        CurrentState.currentScreen = screenName
    }
}
