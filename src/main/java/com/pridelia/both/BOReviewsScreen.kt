/*
 * Shows the current user's overall rating and received reviews for whichever mode
 * CurrentState.currentMode selects. Two RequestsUser calls fetch the rating and the reviews, and
 * their result lists are read immediately. The data shown is then taken from Me: the rating from
 * Me.rating, and the review list from Me.reviewComments and Me.reviewRatings, which feed
 * RecyclerReviews.
 */
package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.recyclers.RecyclerReviews
import com.pridelia.requests.RequestsUser

class BOReviewsScreen : AppCompatActivity() {

    private val screenName = "Reviews"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyToolbar().addBackArrow(this)
        setContentView(R.layout.bo_reviews)
        CurrentState.currentScreen = screenName

        val txtNoReviews = findViewById(R.id.txtNoReviews) as TextView
        val llTotalRating = findViewById(R.id.llTotalRating) as LinearLayout
        val myReviewsRecyclerView = findViewById(R.id.myReviewsRecyclerView) as RecyclerView
        val rbTotalRating = findViewById(R.id.rbTotalRating) as RatingBar

        val ratingResponse : List<Any?>
        val reviewResponse : List<Any?>

        if (CurrentState.currentMode == "sw") {
            ratingResponse = RequestsUser().swRatingGETRequest(this)
            reviewResponse = RequestsUser().swReviewsGETRequest(this)
        } else {
            ratingResponse = RequestsUser().hoRatingGETRequest(this)
            reviewResponse = RequestsUser().hoReviewsGETRequest(this)
        }

        // Each response holds a success flag first and an error message last.
        val ratingSuccess = ratingResponse.first() as Boolean
        val reviewSuccess = reviewResponse.first() as Boolean

        var toastMessage : String

        // The rating bar is set only when both requests succeed. If the rating request fails, only
        // its message is shown and any review error is not reported.
        if (ratingSuccess) {
            if (reviewSuccess) {
                rbTotalRating.rating = Me.rating
            } else {
                toastMessage = reviewResponse.last() as String
                Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show()
            }
        } else {
            toastMessage = ratingResponse.last() as String
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show()
        }

        // These are read whether or not the requests succeeded, so the list shows whatever Me
        // currently holds.
        val reviewsReceived = Me.reviewComments
        val ratingsReceived = Me.reviewRatings

        // With no comments, the whole total-rating block is hidden, not just left at zero.
        if (reviewsReceived.isEmpty()) {
            llTotalRating.visibility = View.GONE
            txtNoReviews.visibility = View.VISIBLE
        }

        val myReviewsManager = LinearLayoutManager(this)
        myReviewsRecyclerView.layoutManager = myReviewsManager
        // Ratings and comments are passed as separate lists that the adapter pairs by position.
        myReviewsRecyclerView.adapter = RecyclerReviews(this, ratingsReceived, reviewsReceived)
        myReviewsRecyclerView.addItemDecoration(DividerItemDecoration(myReviewsRecyclerView.context, myReviewsManager.orientation))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The back arrow added in onCreate arrives as android.R.id.home and finishes the activity.
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
