/*
 * Shows the signed-in user's profile from the Me object: photo, full name, verified contact
 * methods and address. Each time the screen is created, resumed, or left through back or the
 * toolbar, it calls meGETRequest and then at once repaints the views from Me's current fields. The
 * two buttons open the reviews and profile-editing screens and show the toolbar progress bar
 * first. onResume removes that progress bar when the user comes back.
 */
package com.pridelia.both

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsUser

class BOViewProfileScreen: AppCompatActivity() {

    private val screenName = "Edit Profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_view_profile)

        CurrentState.currentScreen = screenName

        val btnMyReviews = findViewById<Button>(R.id.btnMyReviews)
        val btnEditProfile = findViewById<Button>(R.id.btnEditProfile)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        MyToolbar().addBackArrow(this)

        // This must run after setContentView, because updateUserInfo looks up views that exist
        // only once bo_view_profile is inflated.
        updateUserInfo()

        btnMyReviews.setOnClickListener {
            // The progress bar stays up while the next screen loads. It is cleared in onResume
            // when this activity returns to the front.
            MyToolbar().displayProgressBar(this)
            startActivity(Intent(this, BOReviewsScreen::class.java))
        }

        btnEditProfile.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            startActivity(Intent(this, BOEditProfileScreen::class.java))
        }
    }

    /**
     * Every menu item refreshes the profile and clears the progress bar. Only the home (back
     * arrow) item finishes the activity, and a null item throws on the !! check.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        updateUserInfo()

        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        updateUserInfo()
        super.onBackPressed()
    }

    /**
     * This also runs on return from BOEditProfileScreen, so edits stored in Me are shown again
     * without recreating the activity.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        updateUserInfo()
        super.onResume()
    }

    private fun updateUserInfo() {
        RequestsUser().meGETRequest(this) // keep the user info updated

        val imgURL = Me.profilePhotoURL
        // set their profile photo if not equal to nothing
        if (imgURL != "") {
            val imgProfilePicture = findViewById<ImageView>(R.id.imgProfilePicture)
            imgProfilePicture.scaleType = ImageView.ScaleType.FIT_CENTER
            imgProfilePicture.setPadding(0, 0, 0, 0)
            imgProfilePicture.setBackgroundResource(R.color.colorAccent)
            // profilePhotoURL is used as a path appended to mainPrideliaURL.
            Picasso.with(this).load(RequestURLs.mainPrideliaURL + imgURL).into(imgProfilePicture)
        }

        // set their full name
        val fullName = Me.firstName + " " + Me.lastName

        // Add verified information
        var verifiedInfo = ""
        // With email verified and phone not verified the text is "Email address". With neither
        // verified it stays an empty string.
        if (Me.emailVerified && Me.phoneVerified) {
            verifiedInfo = "Email address, Phone number"
        } else if (Me.emailVerified) {
            verifiedInfo = "Email address"
        } else if (Me.phoneVerified) {
            verifiedInfo = "Phone number"
        }

        // add address info
        val addressCityState = Me.city + " " + Me.state

        // Add profile information to text field
        findViewById<TextView>(R.id.txtFullName).text = fullName
        findViewById<TextView>(R.id.txtVerifiedInfo).text = verifiedInfo
        findViewById<TextView>(R.id.txtAddressLineOne).text = Me.addressLineOne

        val txtAddressLineTwo = findViewById<TextView>(R.id.txtAddressLineTwo)
        // Because this method runs many times, the view is set back to VISIBLE whenever a second
        // line exists. GONE hides an empty second line and also removes its space from the layout.
        if (Me.addressLineTwo != "") {
            txtAddressLineTwo.text = Me.addressLineTwo
            txtAddressLineTwo.visibility = View.VISIBLE
        } else {
            txtAddressLineTwo.visibility = View.GONE
        }

        findViewById<TextView>(R.id.txtAddressCityState).text = addressCityState
        findViewById<TextView>(R.id.txtAddressZip).text = Me.zip
    }
}
