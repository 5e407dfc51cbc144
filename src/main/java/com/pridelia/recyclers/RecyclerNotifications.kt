/*
 * Shows notifications in a RecyclerView, with one row per index taken from three parallel lists.
 * Binding a row sets its message and time-past text. The row count comes from messageList.
 */
package com.pridelia.recyclers

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pridelia.R

/**
 * Index i of each list belongs to the same notification; iconFileList and timePastList are also
 * read by position, so each needs at least messageList.size entries.
 */
class RecyclerNotifications (private val context: Context,
                             private val iconFileList: List<String>,
                             private val messageList: List<String>,
                             private val timePastList: List<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    inner class Item(itemView: View): RecyclerView.ViewHolder(itemView) {
        internal var imgNotifyIcon: ImageView = itemView.findViewById(R.id.imgNotifyIcon)
        internal var txtNotifyMessage: TextView = itemView.findViewById(R.id.txtNotifyMessage)
        internal var txtNotifyTimePast: TextView = itemView.findViewById(R.id.txtNotifyTimePast)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val row: View = inflater.inflate(R.layout.bo_notifications_recycler_row, parent, false)
        return Item(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageFile: String = iconFileList[position]
        val message: String = messageList[position]
        val timePast: String = timePastList[position]

        holder as Item
        holder.txtNotifyMessage.text = message
        holder.txtNotifyTimePast.text = timePast
    }

    override fun getItemCount(): Int {
        return messageList.size
    }
}
