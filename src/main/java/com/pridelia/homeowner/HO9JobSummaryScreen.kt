package com.pridelia.homeowner

import android.app.ActionBar
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Slack
import com.pridelia.both.BOFullPhotoScreen
import com.pridelia.both.BONavigationDrawer
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.requests.RequestsUser

import java.io.File

/**
 * [HO9JobSummaryScreen] shows a summary of the job being created (service, description, address,
 * service dates, payment and pricing, photos) and posts the job once the user confirms.
 */

class HO9JobSummaryScreen: Fragment() {
    // region Global Variables
    private val screenName = "Job Summary"
    // endregion

    // region OnCreateView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the View
        val myView = inflater.inflate(R.layout.ho_9_job_summary, container, false)

        // Set the Slack.
        Slack().androidHook("Made it to the job summary screen.")

        // region Declare Variables
        val tvwFullJob = myView.findViewById<TextView>(R.id.txtFullJob)
        val tvwJobDescriptionLabel = myView.findViewById<TextView>(R.id.txtJobDescriptionLabel)
        val tvwJobDescription = myView.findViewById<TextView>(R.id.txtJobDescription)
        val tvwServiceDateLabel = myView.findViewById<TextView>(R.id.txtServiceDateLabel)
        val tvwAddressLineOne = myView.findViewById<TextView>(R.id.txtAddressLologyLineOne)
        val tvwAddressLineTwo = myView.findViewById<TextView>(R.id.txtAddressLologyLineTwo)
        val tvwAddressCity = myView.findViewById<TextView>(R.id.txtAddressLologyCity)
        val tvwAddressZip = myView.findViewById<TextView>(R.id.txtAddressLologyZip)
        val tvwPaymentMethod = myView.findViewById<TextView>(R.id.txtPaymentMethod)
        val tvwBasePrice = myView.findViewById<TextView>(R.id.txtBasePrice)
        val tvwPlatformServiceFee = myView.findViewById<TextView>(R.id.txtPlatformServiceFee)
        val tvwTaxesCharged = myView.findViewById<TextView>(R.id.txtTaxesCharged)
        val tvwTotalCharged = myView.findViewById<TextView>(R.id.txtTotalCharged)
        val tvwPromoCodeDescription = myView.findViewById<TextView>(R.id.txtPromoCodeDescription)
        val btnConfirmAndPostJob = myView.findViewById<Button>(R.id.btnConfirmAndPostJob)
        val imgJobPic1 = myView.findViewById<ImageView>(R.id.imgJobPic1)
        val imgJobPic2 = myView.findViewById<ImageView>(R.id.imgJobPic2)
        val llJobDescription = myView.findViewById<LinearLayout>(R.id.llJobDescription)
        // endregion

        // Remove the progress bar.
        MyToolbar().removeProgressBar(this.activity)

        // region Service, BasePrice, & JobAddress Setup
        // Set the Service type.
        val fullJob = "${CurrentState.currentSubJob}, ${CurrentState.currentSubSubJob}"

        // Set the job description.
        val jobDescription = CurrentState.currentJobDescription

        // Set the job location.
        val addressLineOne = CurrentState.currentJobAddressLineOne
        val addressLineTwo = CurrentState.currentJobAddressLineTwo
        val addressCity = "${CurrentState.currentJobAddressCity}, ${CurrentState.currentJobAddressState}"
        val addressZip = CurrentState.currentJobAddressZip

        // Set the Payment Method.
        val paymentMethod = CurrentState.currentJobPaymentMethod

        // Set the Base Price.
        val basePrice = "$${CurrentState.quoteBasePrice}"

        // Set the Platform Service Fee (PSF).
        val platformServiceFee = "$${CurrentState.quotePlatformServiceFee}"

        // Set the Taxes (if any) for the job.
        val taxesCharged = "$${CurrentState.quoteTaxesCharged}"

        // Set the Total Cost for the job.
        val totalCharged = "$${CurrentState.quoteTotalCharged}"

        // Set the Promo Code description
        val promoDescription = CurrentState.promoCodeDescription
        // endregion

        // region Set the Job Photos
        // Set the Job Photo 1.
        if(CurrentState.currentJobImageFile1 != File("")) {
            // Picasso loads only when the file differs from `File("")`; otherwise the ImageView
            // keeps whatever the layout gives it.
            Picasso.with(activity).load(CurrentState.currentJobImageFile1).into(imgJobPic1)
        }
        // Set the Job Photo 2.
        if (CurrentState.currentJobImageFile2 != File("")) {
            // Same check as photo 1, applied to the second file.
            Picasso.with(activity).load(CurrentState.currentJobImageFile2).into(imgJobPic2)
        }
        // endregion

        // region Set the Date Params
        // Set the service date, or in many cases, dates.
        val serviceDatesTimes = CurrentState.currentJobDatesTimes

        // Iterate over all entries in the Service Dates & Times HashMap.
        for ((date, time) in serviceDatesTimes.entries) {
            // Reformat the dates from YYYY-MM-DD to MM/DD/YYYY.
            val year = date.substring(0, 4) // Extract the year from the service dates.
            // This assumes dates in "YYYY-MM-DD" form, which gets rewritten to "MM/DD/YYYY". Any
            // string shorter than 7 characters makes `substring` throw and crashes the screen.
            val month = date.substring(5, 7) // Extract the month from the service dates.
            // `takeLast(2)` takes the final two characters, so the day must be zero-padded to two
            // digits.
            val day = date.takeLast(2) // Extract the day from the service dates.
            val newDate = "$month/$day/$year" // Concatenate the reformatted date.
            val newTime = ArrayList<String>() // Capture and reformat the chosen service times.
            for(someTime in time) { // Iterate over the entries.
                // Lowercasing first and then capitalizing normalizes any casing, so "MORNING" or
                // "morning" both become "Morning".
                val nextTime = someTime.toLowerCase() // Convert the time to lower case.
                val timeCapitalized = nextTime.capitalize() // Capitalize the first letter of time description.
                newTime.add(timeCapitalized) // Add the reformatted times to [newTime].
            }

            // Set the Display Time(s)
            val displayTime: String = when(newTime.size) {
                // Exactly three chosen times collapse to "All Day". Any other count is listed.
                3 -> "All Day"
                else -> newTime.toString().replace("[", "").replace("]","")
            }

            // Concatenate the reformatted date and times with a " - "
            val displayDate = "$newDate - $displayTime" // Concatenate reformatted date and times.

            // region Build the Dates Dynamically
            // Create the TextView
            val datesDynamic = TextView(activity) // Create TextView using activity
            // The color comes from the activity's resources, so the fragment must be attached
            // here.
            datesDynamic.setTextColor(ContextCompat.getColor(activity, R.color.prideliaBlue)) // Set text color
            datesDynamic.textSize = 16.0f // Set text size
            datesDynamic.text = displayDate // Set the concatenated date.

            // Add the Dates TextView
            val llServiceDatesTimes = myView.findViewById<LinearLayout>(R.id.llServiceDatesTimes) // Reference the parent Linear Layout
            // Create Linear Layout Parameters
            val lParams = ActionBar.LayoutParams( // Create a layout parameters var
                ActionBar.LayoutParams.MATCH_PARENT, // Set width to match parent
                ActionBar.LayoutParams.WRAP_CONTENT) // Set height to wrap content
            // The margin is in raw pixels, not dp, so the spacing changes with screen density.
            lParams.bottomMargin = 10 // Set layout parameter margin
            // One TextView is added per map entry, in the map's own iteration order. The dates are
            // never sorted here.
            llServiceDatesTimes.addView(datesDynamic, lParams) // Add new text view to template list

            // Set the Service Date(s) label
            if(serviceDatesTimes.size > 1) {
                tvwServiceDateLabel.text = this.getString(R.string.bfjb_txt_service_dates_label)
            } else {
                tvwServiceDateLabel.text = this.getString(R.string.bfjb_txt_service_date_label)
            }
            // endregion
        }
        // endregion

        // region Set the Texts
        tvwFullJob.text = fullJob
        // An empty description hides the label, the text and its container together, so no empty
        // box is left behind.
        if(jobDescription == "") {
            tvwJobDescriptionLabel.visibility = View.GONE
            tvwJobDescription.visibility = View.GONE
            llJobDescription.visibility = View.GONE
        } else {
            tvwJobDescription.text = jobDescription
        }
        tvwAddressLineOne.text = addressLineOne
        // An empty second address line is hidden rather than left as a blank row.
        if(addressLineTwo != "") {
            tvwAddressLineTwo.text = addressLineTwo
        } else {
            tvwAddressLineTwo.visibility = View.GONE
        }
        tvwAddressCity.text = addressCity
        tvwAddressZip.text = addressZip
        tvwPaymentMethod.text = paymentMethod
        // Prices were prefixed with a literal "$" above and not number-formatted, so they show the
        // value's plain string form after the sign.
        tvwBasePrice.text = basePrice
        tvwPlatformServiceFee.text = platformServiceFee
        tvwTaxesCharged.text = taxesCharged
        tvwTotalCharged.text = totalCharged
        tvwPromoCodeDescription.text = promoDescription
        // endregion

        // region Confirm Job Button
        btnConfirmAndPostJob.setOnClickListener {
            confirmJob(myView)
        }
        // endregion

        // region Image View 1 & 2 Listeners
        imgJobPic1.setOnClickListener {
            // The photo is handed to BOFullPhotoScreen through CurrentState, not through Intent
            // extras, so both fields must be set before `startActivity`.
            CurrentState.currentFullPhoto = ""
            CurrentState.currentJobFullPhoto = CurrentState.currentJobImageFile1
            startActivity(Intent(this.activity, BOFullPhotoScreen::class.java))
        }

        imgJobPic2.setOnClickListener {
            CurrentState.currentFullPhoto = ""
            CurrentState.currentJobFullPhoto = CurrentState.currentJobImageFile2
            startActivity(Intent(this.activity, BOFullPhotoScreen::class.java))
        }
        // endregion

        return myView
    }
    // endregion

    // region Confirm Job
    /**
     * [confirmJob] is triggered via the OnClickListener for the [btnConfirmAndPostJob] in the
     * [HO9JobSummaryScreen] and shows a [PopupWindow] requesting confirmation from the user.
     *
     * On confirmation, the user is checked through [RequestsUser.meGETRequest], then the job is
     * created and both photos are uploaded on a background thread:
     *
     * RequestsJobFlow.createJobPOSTRequest(...)
     * RequestsJobFlow.addPhotoPOSTRequest(...)
     * RequestsJobFlow.addPhotoPOSTRequest(...)
     */
    private fun confirmJob(mainView: View) {
        // region Prep the PopupWindow
        val llJobSummary = mainView.findViewById<LinearLayout>(R.id.llJobSummary)
        val inflater = activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing `llJobSummary` with `attachToRoot` false lets the popup's root layout params
        // resolve against a parent without adding the view to it.
        val popUpView = inflater.inflate(R.layout.popup_window_confirmation, llJobSummary, false)

        // Initialize and create the popup window.
        val mPopupWindow = PopupWindow(popUpView, WRAP_CONTENT, WRAP_CONTENT, true)

        // Display the popup window to the user.
        mPopupWindow.showAtLocation(llJobSummary, Gravity.CENTER, 0, 0)

        // Get the references to the popup window views.
        val tvwConfirmLabel = popUpView.findViewById<TextView>(R.id.txtConfirmLabel) // Confirm Label
        val btnConfirm = popUpView.findViewById<Button>(R.id.btnConfirm) // Confirm Button
        val btnCancel = popUpView.findViewById<Button>(R.id.btnCancel) // Cancel Button

        // Set the Confirm Label text.
        tvwConfirmLabel.text = this.getText(R.string.conf_bo_tvw_job_posting_label) // Informational Label

        // Async Call to create job and photos.
        btnConfirm.setOnClickListener {
            // Disable the Buttons
            btnConfirm.isEnabled = false
            btnCancel.isEnabled = false

            // Set a Progress Bar on the top right
            MyToolbar().displayProgressBar(this.activity)

            // Get the current Job Option ID.
            val currentJobOptionID = CurrentState.currentJobOptionID

            // region Check Authentication
            val checkGetMe = RequestsUser().meGETRequest(this.activity)
            // The first element of the result is the success flag. Only a true value continues to
            // job creation; otherwise only the progress bar is removed.
            if (checkGetMe.first() as Boolean) {
                // region Gather GET & POST Params
                // Gather all the parameters into pre-defined immutable variables.
                val addressOne = CurrentState.currentJobAddressLineOne
                val addressTwo = CurrentState.currentJobAddressLineTwo
                val addressCity = CurrentState.currentJobAddressCity
                val addressState = CurrentState.currentJobAddressState
                val addressZip = CurrentState.currentJobAddressZip
                val promoCode = CurrentState.currentJobPromoCode
                val serviceDates = CurrentState.currentJobDatesTimes
                val jobDescription = CurrentState.currentJobDescription
                val stripeToken = CurrentState.currentJobCardToken
                val saveCard = CurrentState.currentJobSaveCard
                // endregion

                // region Create Job Flow
                // Create and execute post request on different thread. The activity is kept here,
                // because the fragment may be detached by the time the requests return.
                val activity = this.activity
                Thread(Runnable {
                    // Execute the request.
                    val checkPost = RequestsJobFlow().createJobPOSTRequest(
                        activity,
                        addressOne,
                        addressTwo,
                        addressCity,
                        addressState,
                        addressZip,
                        promoCode,
                        serviceDates,
                        currentJobOptionID,
                        jobDescription,
                        stripeToken,
                        saveCard)
                    // The first element is the success flag and the last is the server message,
                    // which is shown to the user in both outcomes.
                    val isPOSTGood = checkPost.first() as Boolean
                    val postMessage = checkPost.last() as String

                    // Verify the request was completed successfully, move onto the add Photo POST.
                    if (isPOSTGood) {
                        // region Add Photo Flow
                        // The job number and photo fields are read from CurrentState here, after
                        // the create call, not captured with the other parameters.
                        val checkPhoto1POST = RequestsJobFlow().addPhotoPOSTRequest(
                            activity,
                            CurrentState.currentJobNumberID,
                            CurrentState.currentJobImageFile1,
                            CurrentState.currentJobImageFileName1)
                        val isPhoto1Good = checkPhoto1POST.first() as Boolean
                        val photo1Message = checkPhoto1POST.last() as String

                        // The second upload always runs, whatever the first returned. Both results
                        // are judged together afterwards.
                        val checkPhoto2POST = RequestsJobFlow().addPhotoPOSTRequest(
                            activity,
                            CurrentState.currentJobNumberID,
                            CurrentState.currentJobImageFile2,
                            CurrentState.currentJobImageFileName2)
                        val isPhoto2Good = checkPhoto2POST.first() as Boolean
                        // endregion

                        activity.runOnUiThread {
                            // Both uploads must succeed before the job data is cleared and the
                            // user leaves this screen. Any failure keeps the job data in
                            // CurrentState.
                            if (isPhoto1Good && isPhoto2Good) {
                                // Get the newly created job params for Slack.
                                val serviceType = CurrentState.currentSubJob

                                // Send success message to Android Slack.
                                val successMessage =
                                    "Successfully created a $serviceType job in" +
                                            " $addressCity, $addressState."
                                // `serviceType` was read above, ahead of `clearJobCreation`, so
                                // the message still carries it.
                                Slack().androidHook(successMessage)

                                // Clear the job creation params.
                                CurrentState.clearJobCreation() // Clear the Job Creation params.

                                // Display message success from POST back to user.
                                Toast.makeText(activity, postMessage, Toast.LENGTH_SHORT).show()

                                // Go to the navigation drawer.
                                activity.startActivity(Intent(activity, BONavigationDrawer::class.java))
                            } else {
                                // Gracefully fail and let user know about error. Also, dismiss
                                // the progress bar.
                                // Remove the indeterminate progress bar
                                // The failure path must remove the progress bar itself, because no
                                // screen change follows.
                                MyToolbar().removeProgressBar(activity)

                                // Display the photo error: the first upload's, else the second's.
                                Toast.makeText(activity, if (isPhoto1Good) checkPhoto2POST.last() as String else photo1Message, Toast.LENGTH_SHORT).show()
                                mPopupWindow.dismiss()
                            }
                            mPopupWindow.dismiss()
                        }
                        // endregion

                    } else {
                        // Gracefully fail and let user know about error. Also, dismiss
                        // the progress bar.
                        activity.runOnUiThread {
                            // Remove the indeterminate progress bar
                            // The job was not created, so no photo upload is tried. The user stays
                            // on the summary.
                            MyToolbar().removeProgressBar(activity)
                            Toast.makeText(activity, postMessage, Toast.LENGTH_SHORT).show()
                            mPopupWindow.dismiss()
                        }
                    }
                    // endregion
                }).start()
            } else {
                // Dismiss the progress bar.
                this.activity.runOnUiThread {
                    // Remove the indeterminate progress bar
                    MyToolbar().removeProgressBar(this.activity)
                    Toast.makeText(this.activity, checkGetMe.last() as String, Toast.LENGTH_SHORT).show()
                    mPopupWindow.dismiss()
                }
            }
            // endregion
        }
        // endregion

        // Close the popup window.
        btnCancel.setOnClickListener {
            mPopupWindow.dismiss()
        }
        // endregion
    }
    // endregion

    // region onResume()
    override fun onResume() {
        // Remove any buttons spinners
        // This clears any progress bar still showing when the screen resumes, for example after
        // returning from the full photo screen.
        MyToolbar().removeProgressBar(this.activity)

        super.onResume()
    }
    // endregion

    // region OnViewCreated()
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The title and `CurrentState.currentScreen` are both set from `screenName`, so they
        // always match.
        super.onViewCreated(view, savedInstanceState)

        // Set the Screen Name and Title
        activity.title = screenName

        CurrentState.currentScreen = screenName
    }
    // endregion
}
