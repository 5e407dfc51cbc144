/*
 * Shows reviews as rows, each with a star rating and an optional comment. Ratings and comments
 * come from two parallel lists read at the same index. The ratings list sets the row count.
 */
package com.pridelia.recyclers

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.pridelia.R

class RecyclerReviews (
        private val context: Context,
        private val ratingList: MutableList<Int>,
        private val commentList: MutableList<String>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val newView: View = LayoutInflater.from(context).inflate(R.layout.bo_reviews_recycler_row, parent, false)
        return Item(newView)
    }

    /**
     * commentList must be at least as long as ratingList, or reading it at this index throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val rating = ratingList[index]
        val comment = commentList[index]

        val myHolder = holder as Item
        // The whole-number rating becomes the bar's float value; for example 4 fills four stars.
        myHolder.rbRating.rating = rating.toFloat()

        // An empty comment hides its view entirely instead of leaving a blank gap. The else branch
        // restores visibility, because a recycled row may have been hidden on an earlier bind.
        if (comment == "") {
            myHolder.txtComment.visibility = View.GONE
        }
        else {
            myHolder.txtComment.visibility = View.VISIBLE
            myHolder.txtComment.text = comment
        }
    }

    override fun getItemCount(): Int {
        return ratingList.size
    }

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var btnReview = itemView.findViewById<LinearLayout>(R.id.btnReview)
        internal var rbRating = itemView.findViewById<RatingBar>(R.id.rbRating)
        internal var txtComment = itemView.findViewById<TextView>(R.id.txtComment)
    }
}
