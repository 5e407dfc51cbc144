/*
 * Activity that lists the sub-jobs of the main job picked on the dashboard, with one button for
 * each JobOptions.uniqueSubJobList entry. Picking one stores it, rebuilds the sub-sub-job and
 * price lists, makes the job-creation frame visible and puts HO3SubSubJobScreen into it on the
 * fragment back stack. Back and toolbar handling pop that stack and hide the frame when
 * currentScreen names the sub-sub-job step. When location permission is granted, the address
 * EditTexts are filled from the last GPS fix by reverse geocoding, and the values are copied into
 * CurrentState.
 */
package com.pridelia.homeowner

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.JobOptions
import com.pridelia.MyToolbar
import com.pridelia.R
import java.util.Locale

class HO2SubJobScreen: AppCompatActivity() {

    private val screenName = "Homeowner Sub Job"
    /**
     * This is read once, when the activity is constructed, so later changes to
     * CurrentState.currentMainJob do not change this screen.
     */
    private var currentMainJob = CurrentState.currentMainJob

    /**
     * For example, a main job of "Plumbing" gives "Select a plumbing job".
     */
    private val txtLabel = "Select a " + currentMainJob.toLowerCase() + " job"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_2_sub_job_options)
        CurrentState.currentScreen = screenName

        val txtSubJobLabel: TextView                    = findViewById<TextView>(R.id.txtSubJobLabel)
        val jobCreationFrameLayout: FrameLayout         = findViewById(R.id.jobCreationFrameLayout)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        MyToolbar().addBackArrow(this)

        txtSubJobLabel.text = txtLabel

        // Set up the sub job buttons
        val numUniqueSubJobs = JobOptions.numUniqueSubJobs

        // loop through all the sub jobs and add them to the screen
        for (i in 0 until numUniqueSubJobs) {
            val subJob = JobOptions.uniqueSubJobList[i]

            val dynamicButton: Button = Button(this)
            dynamicButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            dynamicButton.textSize = 18F
            dynamicButton.setBackgroundResource(R.drawable.button_orange)
            dynamicButton.isAllCaps = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dynamicButton.stateListAnimator = null
            }
            dynamicButton.text = subJob

            // add button to the linear layout and add margins to it
            val myLayout: LinearLayout      = findViewById(R.id.llHOSubJob)
            val params  = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin             = resources.getDimension(R.dimen.below_object_small).toInt()
            params.marginStart              = resources.getDimension(R.dimen.start_screen_padding).toInt()
            params.marginEnd                = resources.getDimension(R.dimen.end_screen_padding).toInt()
            myLayout.addView(dynamicButton, params)

            // click listener for the specified sub job
            dynamicButton.setOnClickListener {
                // The order matters: HO3SubSubJobScreen reads currentMainJob when it is
                // constructed, and in onCreateView it indexes uniqueSubSubJobList and
                // uniqueJobPricesList. Both lists must therefore be rebuilt before the transaction
                // commits.
                CurrentState.currentSubJob = subJob
                JobOptions.setUniqueSubSubJobs()
                JobOptions.setUniqueJobPrices()
                // The frame starts hidden behind the sub-job buttons and is shown only once a
                // fragment goes into it. The back handlers hide it again.
                jobCreationFrameLayout.visibility = View.VISIBLE
                // addToBackStack lets back remove the fragment instead of finishing the activity.
                // The custom animations give slide_right on enter and slide_left on pop exit.
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.animator.slide_right, 0, 0, R.animator.slide_left)
                        .replace(R.id.jobCreationFrameLayout, HO3SubSubJobScreen())
                        .addToBackStack(screenName)
                        .commit()
            }
        }
    }

    /**
     * Every menu item is handled as back. super.onBackPressed pops the fragment stack if it has
     * entries and otherwise finishes the activity. The frame is hidden only when currentScreen is
     * the sub-sub-job name, and for any other value it stays visible.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        val jobCreationFrameLayout: FrameLayout = findViewById(R.id.jobCreationFrameLayout)
        this.overridePendingTransition(R.animator.slide_left, R.animator.slide_left)
        if (CurrentState.currentScreen == "Homeowner Sub Sub Job") {
            jobCreationFrameLayout.visibility = View.GONE
        }
        super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        val jobCreationFrameLayout: FrameLayout = findViewById(R.id.jobCreationFrameLayout)
        if (CurrentState.currentScreen == "Homeowner Sub Sub Job") {
            jobCreationFrameLayout.visibility = View.GONE
        }
        super.onBackPressed()
    }

    /**
     * Only the location request code with a first result of granted fetches the location. A
     * denial, or an empty result array, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == Global.permissionLocation) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        try {
            // get the user's location provider
            val locationManager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // getLastKnownLocation returns null when GPS has no cached fix. Reading latitude then
            // throws, and the catch below shows the toast.
            val userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            val userLocationLat = userLocation.latitude
            val userLocationLong = userLocation.longitude

            // get the addressLineOne, city, state, zip
            val geocoder = Geocoder(this, Locale.getDefault())
            // A maximum of one result is requested, so only address[0] is read. An empty list, or
            // a Geocoder IOException when the service is unreachable, ends in the catch.
            val address = geocoder.getFromLocation(userLocationLat, userLocationLong,1)

            val addressLineOne  = address[0].featureName
            val addressCity     = address[0].locality
            val addressState    = address[0].adminArea
            val addressZip      = address[0].postalCode

            // set these on the screen
            findViewById<EditText>(R.id.txtAddressNickname).setText("")
            findViewById<EditText>(R.id.txtAddressAddress1).setText(addressLineOne)
            findViewById<EditText>(R.id.txtAddressAddress2).setText("")
            findViewById<EditText>(R.id.txtAddressCity).setText(addressCity)
            findViewById<EditText>(R.id.txtAddressState).setText(addressState)
            findViewById<EditText>(R.id.txtAddressZip).setText(addressZip)

            // set these values in the current state
            CurrentState.currentJobAddressLineOne = addressLineOne
            // Line two is cleared here and in the form so that text from an address entered
            // earlier does not mix with the geocoded one.
            CurrentState.currentJobAddressLineTwo = ""
            CurrentState.currentJobAddressCity = addressCity
            CurrentState.currentJobAddressState = addressState
            CurrentState.currentJobAddressZip = addressZip

            return

        } catch (ex: Exception) {
            // Any failure in the steps above leaves the fields and CurrentState as far as they
            // were filled, and shows this message.
            Toast.makeText(this, "Cannot get current location.", Toast.LENGTH_SHORT).show()
            return
        }
    }
}
