/*
 * Shows a transaction history list where each row's job id, sub-job text, date and amount come
 * from four parallel lists at the same position. Tapping a row shows a progress bar and calls the
 * bill request for that row's job. It then opens the bill screen for the current mode. The row
 * count comes from subJobList alone, so the other three lists must hold at least as many entries,
 * or binding a row throws IndexOutOfBoundsException.
 */
package com.pridelia.recyclers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.homeowner.HOJobBillScreen
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.sydewyrker.SWJobBillScreen

/**
 * The four lists are read by the same position and never changed here, so entry i of each list
 * describes one transaction.
 */
class RecyclerTransactionHistory(private val context: Context, private val jobIdList: List<Int>, private val subJobList : List<String>, private val jobDateList: List<String>, private val totalEarnedChargedList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bo_transaction_history_recycler_row, parent, false)
        // Every holder this adapter creates is an Item, which is what lets onBindViewHolder cast
        // without a type check.
        return Item(view)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val jobId = jobIdList[position]
        val subJob = subJobList[position]
        val jobDate = jobDateList[position]
        val totalEarnedCharged = totalEarnedChargedList[position]


        // This cast also smart-casts holder to Item for the rest of the method, so the row's views
        // can be used directly.
        holder as Item
        holder.txtSubJob.text = subJob
        holder.txtJobTotalEarnedCharged.text = totalEarnedCharged
        holder.txtJobDate.text = jobDate

        // A new listener replaces the old one on each bind, so a recycled row always captures the
        // jobId of the position it now shows.
        holder.llTransaction.setOnClickListener {
            val toolbar = MyToolbar()
            // The adapter must be built with an Activity as its context, because this cast and
            // startActivity below both rely on it.
            toolbar.displayProgressBar(context as Activity)
            // "sw" is sydewyrker mode; otherwise the homeowner bill is shown
            if(CurrentState.currentMode == "sw"){
                // jobId is the job id at this row's position in jobIdList, so it selects which
                // job's bill is requested.
                RequestsJobFlow().swViewBillGETRequest(context,jobId)
                context.startActivity(Intent(context, SWJobBillScreen::class.java))
            } else {
                RequestsJobFlow().hoViewBillGETRequest(context,jobId)
                context.startActivity(Intent(context, HOJobBillScreen::class.java))
            }
        }
    }

    override
    fun getItemCount(): Int {
        // Only subJobList's size sets the row count; the other lists are never checked against it.
        return subJobList.size
    }

    /**
     * Looks up the row's four views once, when the holder is created, so each later bind only sets
     * text and the click listener.
     */
    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var llTransaction: LinearLayout
        internal var txtSubJob: TextView
        internal var txtJobTotalEarnedCharged: TextView
        internal var txtJobDate: TextView
        init{
            llTransaction = itemView.findViewById(R.id.llTransaction)
            txtSubJob = itemView.findViewById(R.id.txtSubJob)
            txtJobTotalEarnedCharged = itemView.findViewById(R.id.txtJobTotalEarnedCharged)
            txtJobDate = itemView.findViewById(R.id.txtJobDate)
        }
    }
}
