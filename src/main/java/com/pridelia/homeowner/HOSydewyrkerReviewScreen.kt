/*
 * Lets the homeowner rate and comment on the worker for the current job. Submitting does not send
 * anything right away. It opens a confirmation popup, and only its Confirm button reads the rating
 * bar and comment field, posts them with CurrentState.jobID through RequestsJobFlow, and toasts
 * the reply. On success a Slack note is sent and BONavigationDrawer opens; on failure the progress
 * bar is removed. The lifecycle and toolbar overrides all clear the progress bar, so it does not
 * stay over the screen after returning or leaving.
 */
package com.pridelia.homeowner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Slack
import com.pridelia.both.BONavigationDrawer
import com.pridelia.requests.RequestsJobFlow

class HOSydewyrkerReviewScreen : AppCompatActivity() {

    private val screenName = "Review SydeWyrker"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_sydewyrker_review)

        // The screen name is recorded in shared state as soon as the layout is set.
        CurrentState.currentScreen = screenName

        val txtReviewComment = findViewById<EditText>(R.id.txtHOReviewComment)
        val btnSubmitReview = findViewById<Button>(R.id.btnHOSubmitReview)
        val sydeRate = findViewById<RatingBar>(R.id.rateSydewyrker)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        btnSubmitReview.setOnClickListener {
            confirmReview()
        }
    }

    private fun confirmReview(){
        val layout = findViewById<LinearLayout>(R.id.llSWReview)

        val inflater:LayoutInflater= getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // llSWReview is passed only for layout parameters; attachToRoot is false, so the popup
        // view is not added to that container.
        val customView = inflater.inflate(R.layout.popup_window_confirmation,layout,false)

        // The final true makes the popup focusable, so it takes input focus while it is shown.
        val popUpWindow = PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)

        // The popup is centred over the window that holds llSWReview, with no offset.
        popUpWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)

        // TEXTVIEWS
        var tvwConfirmLabel : TextView = customView.findViewById(R.id.txtConfirmLabel)

        // BUTTONS
        var btnConfirm : Button = customView.findViewById(R.id.btnConfirm)
        var btnCancel : Button = customView.findViewById(R.id.btnCancel)

        // The shared confirmation layout gets its label text set here from a string resource.
        tvwConfirmLabel.setText(R.string.conf_bo_tvw_mark_job_complete_label)

        btnConfirm.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            val sydeRateBar = findViewById<RatingBar>(R.id.rateSydewyrker)
            // The rating is read when Confirm is pressed and widened from Float to Double for the
            // request, for example 3.5f becomes 3.5.
            val sydeRateFloat = sydeRateBar.rating
            val sydeRateDouble = sydeRateFloat.toDouble()
            val sydeReview = findViewById<EditText>(R.id.txtHOReviewComment)
            val sydeReviewString = sydeReview.text.toString()
            val jobID = CurrentState.jobID
            val jobType = CurrentState.jobOptionType
            val city = CurrentState.jobAddressCity
            val state = CurrentState.jobAddressState
            var fullAddress = "$city, $state"
            // The first element of the result is read as the success Boolean and the last as the
            // message String.
            val request = RequestsJobFlow().hoSubmitReviewPOSTRequest(this, sydeReviewString, sydeRateDouble, jobID)

            val success = request.first() as Boolean
            val message = request.last() as String
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()

            if(success){
                Slack().androidHook("Reviewed a SydeWyrker for a $jobType job in $fullAddress.")
                val intent = Intent(this, BONavigationDrawer::class.java)
                // This activity is not finished, so going back returns here, where onResume clears
                // the progress bar.
                startActivity(intent)
            } else {
                MyToolbar().removeProgressBar(this)
            }

        }

        btnCancel.setOnClickListener {
            // Cancel only closes the popup; no request is sent, and the rating and comment stay as
            // entered.
            popUpWindow.dismiss()
        }

    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onBackPressed() {
        // The progress bar is also cleared when the system back button is pressed.
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
