/*
 * Shows a homeowner's profile built entirely from CurrentState fields: first name, bio, review
 * count, photo, star rating and a list of ratings with comments. Everything is set up once in
 * onCreate and nothing is fetched here, so the homeowner fields in CurrentState need to be filled
 * before this activity starts. The toolbar's back arrow ends the activity through
 * onOptionsItemSelected, and both onResume and any menu selection clear the toolbar progress bar.
 */
package com.pridelia.sydewyrker

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.recyclers.RecyclerReviews
import com.pridelia.requests.RequestURLs

class SWHomeownerProfileScreen : AppCompatActivity() {

    private val screenName = "Homeowner Profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_homeowner_profile)
        // Views
        val txtHOFirstName = findViewById(R.id.txtHOFirstName) as TextView
        val txtHOBio = findViewById(R.id.txtHOBio) as TextView
        val txtNumReviews = findViewById(R.id.txtNumReviews) as TextView
        val txtNoReviews = findViewById(R.id.txtNoReviews) as TextView
        val imgHOProfilePic = findViewById(R.id.imgHOProfilePic) as ImageButton
        val rateHOStars = findViewById(R.id.rateHOStars) as RatingBar
        val hoReviewsRecyclerView = findViewById(R.id.hoReviewsRecyclerView) as RecyclerView

        // Get info
        val homeownerFirstName = CurrentState.homeownerFirstName

        // The layout's toolbar becomes the action bar, so its home button reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar) // Views for the toolbar
        MyToolbar().addBackArrow(this) // Back arrow
        txtHOFirstName.text = homeownerFirstName

        // An empty bio hides its view with GONE, so it takes up no space.
        if(CurrentState.homeownerBio == "") { // Homeowner has no bio
            txtHOBio.visibility = View.GONE
        } else {
            txtHOBio.text = CurrentState.homeownerBio
        }

        // The count picks the wording, for example 0 gives "No Reviews", 1 gives "1 Review" and 4
        // gives "4 Reviews".
        val numReviews = if(CurrentState.homeownerNumberOfRatings == 0) { "No Reviews" }
        else if(CurrentState.homeownerNumberOfRatings == 1) { "1 Review" }
        else { "${CurrentState.homeownerNumberOfRatings} Reviews"}
        txtNumReviews.text = numReviews

        // Homeowner profile pic
        val imageURL = CurrentState.homeownerProfilePhoto
        // An empty string keeps the layout's default image; otherwise the relative path gets
        // mainPrideliaURL prefixed.
        if(imageURL != "") {
            imgHOProfilePic.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imgHOProfilePic.setPadding(0,0,0,0)
            imgHOProfilePic.setBackgroundResource(R.color.colorAccent)
            Picasso.with(this).load(RequestURLs.mainPrideliaURL + imageURL).into(imgHOProfilePic)
        }

        // Display ratings (if any)
        if(CurrentState.homeownerNumberOfRatings > 0) { // Has reviews
            rateHOStars.rating = CurrentState.homeownerRating.toFloat()
        } else {
            // With no ratings the bar is filled to all of its stars, such as 5 of 5, and the "no
            // reviews" text is shown.
            rateHOStars.rating = rateHOStars.numStars.toFloat()
            txtNoReviews.visibility = View.VISIBLE
        }

        // Recycler for reviews
        val homeownerRatings = CurrentState.homeownerRatings
        val homeownerComments = CurrentState.homeownerComments

        val layoutManager = LinearLayoutManager(this) // Setup layout manager
        hoReviewsRecyclerView.layoutManager = layoutManager
        hoReviewsRecyclerView.adapter = RecyclerReviews(this, homeownerRatings, homeownerComments)
        val dividerItemDecoration = DividerItemDecoration(hoReviewsRecyclerView.context,
                layoutManager.orientation) // Divider line between items
        hoReviewsRecyclerView.addItemDecoration(dividerItemDecoration)

        // The current screen is recorded only after the whole view has been filled.
        CurrentState.currentScreen = screenName
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        // A null item throws NullPointerException instead of reaching the superclass.
        if (item == null) { throw NullPointerException() }
        // React to the action bar being clicked
        if (item.itemId == android.R.id.home) { finish() } // Back Arrow
        // Every item, including home after finish(), is still passed to the superclass handler.
        return super.onOptionsItemSelected(item)
    }
}
