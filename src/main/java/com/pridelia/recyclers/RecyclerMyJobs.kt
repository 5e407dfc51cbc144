/*
 * Shows the user's jobs in a RecyclerView, with one row per index taken from five parallel lists.
 * Binding a row fills in the category, service dates and price, and picks the status badge's
 * background and text colour from the status string. In "sw" mode some statuses are renamed before
 * styling. Tapping a row shows a progress bar and runs a job request for the current mode. On
 * success it stores the status in CurrentState and opens BOFullJobScreen; on failure it removes
 * the progress bar and shows the error in a toast.
 */
package com.pridelia.recyclers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.both.BOFullJobScreen
import com.pridelia.requests.RequestsMyJobs

/**
 * Index i of every list describes the same job; the row count comes from jobIDList.size, so each
 * other list needs at least that many entries or binding throws IndexOutOfBoundsException.
 */
class RecyclerMyJobs (private val context: Context,
                      private val jobIDList: List<Int>,
                      private val optionTypeList: List<String>,
                      private val firstLastServiceDates: List<String>,
                      private val jobPriceList: List<String>,
                      private val jobStatusList: List<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    inner class Item(itemView: View): RecyclerView.ViewHolder(itemView) {
        internal var btnJobItem: LinearLayout = itemView.findViewById(R.id.btnJobItem)
        internal var jobCategory: TextView = itemView.findViewById(R.id.jobCategory)
        internal var jobServiceDates: TextView = itemView.findViewById(R.id.jobServiceDates)
        internal var jobPrice: TextView = itemView.findViewById(R.id.jobPrice)
        internal var jobStatus: TextView = itemView.findViewById(R.id.jobStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Passing false lets the row take layout params from parent while RecyclerView itself
        // attaches the row.
        val row: View = inflater.inflate(R.layout.bo_my_jobs_recycler_row, parent, false)
        return Item(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val id: Int = jobIDList[position]
        val category: String = optionTypeList[position]
        val serviceDates: String = firstLastServiceDates[position]
        val price: String = jobPriceList[position]
        // Declared var because it may be renamed below, and the renamed value is what the row
        // shows and what a tap stores.
        var status: String = jobStatusList[position]

        // Smart-casts the holder; onCreateViewHolder only ever returns Item, so the cast holds.
        holder as Item
        holder.jobCategory.text = category
        // In Sydewyrker mode, statuses are shown from the worker's side
        if (status == "Sydewyrker hired" && CurrentState.currentMode == "sw") {
            status = "Hired"
        }

        // Example: a raw "Requested" in "sw" mode becomes "Requested By You", so the when below
        // takes that branch and the badge reads "Requested By You".
        if (status == "Requested" && CurrentState.currentMode == "sw") {
            status = "Requested By You"
        }
        // A status that matches no branch leaves the badge's background and colour as they were,
        // so a recycled holder keeps the style of whichever job it showed before.
        when (status) {
            "Available" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_created)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCreatedText))
            }
            "Requested By You" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_completed_pending_confirmation)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCompletedPendingConfirmationText))
            }
            "Cancelled" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_completed)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCompletedText))
            }
            "Completed" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_hired)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusHiredText))
            }
            "Timeframe Passed" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_completed)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCompletedText))
            }
            "Hire Requested" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_completed_pending_confirmation)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCompletedPendingConfirmationText))
            }
            "Hired" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_hired)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusHiredText))
            }
            "Created" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_created)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCreatedText))
            }
            "Posted" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_posted)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusPostedText))
            }
            "Sydewyrker hired" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_hired)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusHiredText))
            }
            "In progress" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_posted)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusPostedText))
            }
            "Requested" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_completed_pending_confirmation)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusCompletedPendingConfirmationText))
            }
            "Review Not Completed" -> {
                holder.jobStatus.setBackgroundResource(R.drawable.status_posted)
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.jobStatusPostedText))
            }
        }
        holder.jobServiceDates.text = serviceDates
        holder.jobPrice.text = price
        holder.jobStatus.text = status

        // The listener captures this position's id and its possibly renamed status at bind time.
        holder.btnJobItem.setOnClickListener {
            val toolbar: MyToolbar = MyToolbar()
            // Casts context to Activity, so the adapter must be built with an Activity context or
            // a tap throws ClassCastException.
            toolbar.displayProgressBar(context as Activity)

            if (CurrentState.currentMode == "sw") {
                // The call returns before the branch; its first element is read as a Boolean
                // success flag and its last as the error message String.
                val requestInfoList = RequestsMyJobs().swGetJobGETRequest(context, id)
                if (requestInfoList.first() as Boolean) {
                    // Stored before the new screen starts, so BOFullJobScreen can read it from
                    // CurrentState; on this path the progress bar is left showing.
                    CurrentState.jobStatus = status
                    context.startActivity(Intent(context, BOFullJobScreen::class.java))
                } else {
                    toolbar.removeProgressBar(context)
                    val errorMsg = requestInfoList.last() as String
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
                }
            } else {
                // Every mode other than "sw" uses the hoGetJobGETRequest call and handles its
                // result the same way.
                val requestInfoList = RequestsMyJobs().hoGetJobGETRequest(context, id)
                if (requestInfoList.first() as Boolean) {
                    CurrentState.jobStatus = status
                    context.startActivity(Intent(context, BOFullJobScreen::class.java))
                } else {
                    toolbar.removeProgressBar(context)
                    val errorMsg = requestInfoList.last() as String
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return jobIDList.size
    }
}
