/*
 * Shows the profile of the worker stored in the shared CurrentState nextHire fields and lets the
 * homeowner hire or reject them for the current job. onCreate fills every view once from
 * CurrentState, so those fields must be set before this screen starts. It also builds the review
 * list through RecyclerReviews and wires the two buttons. Both buttons follow the same path: show
 * the progress bar, post to RequestsJobFlow with the job and worker IDs captured at creation,
 * toast the server's message, then either post a Slack note and open BONavigationDrawer or remove
 * the progress bar. onResume and the toolbar handler clear any progress bar left over from that
 * flow.
 */
package com.pridelia.homeowner

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Slack
import com.pridelia.both.BONavigationDrawer
import com.pridelia.recyclers.RecyclerReviews
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsJobFlow

class HOSydewyrkerProfileScreen : AppCompatActivity(){

    private val screenName = "Sydewyrker Profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_sydewyrker_profile)

        // Read once here and captured by both click handlers, so a later change to
        // CurrentState.jobID does not affect a request from this screen.
        val jobID = CurrentState.jobID

        val txtFirstLastName = findViewById<TextView>(R.id.txtSWFirstLastName)
        val txtBio = findViewById<TextView>(R.id.txtSWBio)
        val txtNumReviews = findViewById<TextView>(R.id.txtNumReviews)
        val txtNoReviews = findViewById<TextView>(R.id.txtNoReviews)
        val btnHire = findViewById<Button>(R.id.btnHire)
        val btnReject = findViewById<Button>(R.id.btnReject)
        val imgProfilePic = findViewById<ImageButton>(R.id.imgSWProfilePic)
        val rateStars = findViewById<RatingBar>(R.id.rateSWStars)
        val reviewsRecyclerView = findViewById<RecyclerView>(R.id.swReviewsRecyclerView)

        // Converted to Int once, here, and shared by the hire and reject requests.
        val sydewyrkerID = CurrentState.nextHireSydewyrkerID.toInt()

        //Fills out screen from current data
        val sydewyrkerFullName = CurrentState.nextHireFirstName + " " + CurrentState.nextHireLastName
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // DISPLAY INFO
        txtFirstLastName.text = sydewyrkerFullName

        // An empty bio hides the view with GONE, so it takes no space in the layout rather than
        // showing a blank line.
        if(CurrentState.nextHireBio == "")
            txtBio.visibility = View.GONE
        else
            txtBio.text = CurrentState.nextHireBio


        // Displays No Reviews, 1 Review or # Reviews depending on # of reviews
        val numReviews : String? = when (CurrentState.nextHireNumberOfRatings) {
                0 -> "No Reviews"
                1 -> "1 Review"
                else -> "${CurrentState.nextHireNumberOfRatings} Reviews"
        }
        // For example, 0 ratings gives "No Reviews", 1 gives "1 Review" and 7 gives "7 Reviews";
        // any other count, negative ones included, goes to the else branch.
        txtNumReviews.text = numReviews
        // END NUM REVIEWS


        // DISPLAY PROFILE PHOTO
        if(CurrentState.nextHireProfilePhoto != ""){
            // These view changes happen only when a photo path exists, so with no photo the
            // layout's default image, scale and padding stay. The path is appended to
            // RequestURLs.mainPrideliaURL, so it is relative to that base.
            imgProfilePic.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imgProfilePic.setPadding(0, 0, 0, 0)
            imgProfilePic.setBackgroundResource(R.color.colorAccent)
            Picasso.with(this).load(RequestURLs.mainPrideliaURL + CurrentState.nextHireProfilePhoto).into(imgProfilePic)
        }
        // END DISPLAY PROFILE PHOTO


        // Display stars
        if (CurrentState.nextHireNumberOfRatings > 0){
            // The stored rating is shown only when at least one rating exists.
            rateStars.rating = CurrentState.nextHireRating.toFloat()
        }
        else{
            // With no ratings, the bar is filled to its maximum (five stars shows 5.0) and the "no
            // reviews" label is made visible beside it.
            rateStars.rating = rateStars.numStars.toFloat()
            txtNoReviews.visibility = View.VISIBLE
        }
        // END DISPLAY STARS


        // Creates recycler view
        val ratings = CurrentState.nextHireRatings

        val comments = CurrentState.nextHireComments
        
        reviewsRecyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter gets the ratings and the comments as two separate values, taken straight
        // from CurrentState.
        val recyclerViewAdapter = RecyclerReviews(this, ratings, comments)
        reviewsRecyclerView.adapter = recyclerViewAdapter


        //Visual Dividers
        val dividerItemDecoration = DividerItemDecoration(reviewsRecyclerView.context, (reviewsRecyclerView.layoutManager as LinearLayoutManager).orientation)
        // The cast holds because the layout manager was set to a LinearLayoutManager just above,
        // and the divider follows its orientation.
        reviewsRecyclerView.addItemDecoration(dividerItemDecoration)
        // END CREATE RECYCLER


        // HIRE THEM!
        btnHire.setOnClickListener{
            // DISPLAYS PROGRESS BAR
            val jobType = CurrentState.jobOptionType

            // Job type and city/state are read at click time and used only in the Slack text.
            val cityState = CurrentState.jobAddressCity + ", " + CurrentState.jobAddressState
            // The progress bar is removed here only on failure; on success it stays until another
            // screen covers this one.
            MyToolbar().displayProgressBar(this)

            // The result is read by position: the first element is the success flag as a Boolean
            // and the last is the message as a String, which is toasted in both outcomes.
            val request = RequestsJobFlow().acceptHirePOSTRequest(this, jobID, sydewyrkerID)

            val success = request.first() as Boolean
            val message = request.last() as String

            //  RESPONSE MESSAGE TO THE HOMEOWNER/APP
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()

            if(success){
                Slack().androidHook("A SydeWyrker has been hired for a $jobType job in $cityState.")
                val intent = Intent(this, BONavigationDrawer::class.java)
                // This activity is not finished, so going back returns here, and onResume clears
                // the progress bar.
                startActivity(intent)
            } else {
                MyToolbar().removeProgressBar(this)
            }
        }
        // END HIRE THEM!!

        // REJECT THEM...FOR NOW
        btnReject.setOnClickListener {
            // DISPLAYS PROGRESS BAR
            val jobType = CurrentState.jobOptionType
            val cityState = CurrentState.jobAddressCity + ", " + CurrentState.jobAddressState
            MyToolbar().displayProgressBar(this)

            // Same flow as hiring; only the request and the Slack text differ.
            val request = RequestsJobFlow().rejectHirePOSTRequest(this, jobID, sydewyrkerID)

            val success = request.first() as Boolean
            val message = request.last() as String

            //  RESPONSE MESSAGE TO THE HOMEOWNER/APP
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            // REMOVES PROGRESS BAR
            if(success){
                Slack().androidHook("A SydeWyrker has been rejected for a $jobType job in $cityState.")
                val intent = Intent(this, BONavigationDrawer::class.java)
                startActivity(intent)
            } else {
                MyToolbar().removeProgressBar(this)
            }
        }
        // END REJECT THEM

        CurrentState.currentScreen = screenName
    }

    override fun onResume() {
        // Clears a progress bar left from a hire or reject attempt when the user comes back to
        // this screen.
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The progress bar is cleared for any menu item, but only the Up arrow finishes the
        // activity; item!! throws if the item is null.
        MyToolbar().removeProgressBar(this)
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
