/*
 * Lets a worker attach up to two job photos, write a job description and rate the homeowner, then
 * mark the job complete. Tapping either image button records that button in currentImageButton and
 * opens a popup to take or choose a photo. onActivityResult later uses that field to decide which
 * slot's file and file name to fill from CurrentState. Completing the job goes through a
 * confirmation popup, a completion request, a Slack notice and up to two photo uploads in
 * sequence, then opens BONavigationDrawer. The progress bar shown on confirm is removed on
 * failure, on resume, on back and on toolbar item selection.
 */
package com.pridelia.sydewyrker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.Permissions
import com.pridelia.PhotoHandler
import com.pridelia.R
import com.pridelia.Slack
import com.pridelia.both.BONavigationDrawer
import com.pridelia.requests.RequestsJobFlow

import java.io.File

class SWJobPhotosReviewScreen : AppCompatActivity() {

    /**
     * Holds the button whose photo is pending. onActivityResult matches it against the two image
     * buttons. While it is null, no slot is filled.
     */
    private var currentImageButton:ImageButton?              = null
    private val screenName                                   = "Job Photos & Review"
    private var permissions                                  = Permissions()
    /**
     * Each slot is a file plus a name. An empty name marks the slot as empty, and confirmJob tests
     * only the names, never the files.
     */
    private var jobImageFile1                                = File("")
    private var jobImageFileName1                            = ""
    private var jobImageFile2                                = File("")
    private var jobImageFileName2                            = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_job_photos_review)
        // Records this screen's title in the shared CurrentState.
        CurrentState.currentScreen                          = screenName

        val imgBtnSWAddImage1                               = findViewById<ImageButton>(R.id.imgBtnSWAddImage1)
        val imgBtnSWAddImage2                               = findViewById<ImageButton>(R.id.imgBtnSWAddImage2)
        val btnSWCompleteJob                                = findViewById<Button>(R.id.btnSWCompleteJob)

        val toolbar                                         = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // Keeps the soft keyboard from opening on entry, even though the layout has an EditText
        // for the description.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // The button is stored before the popup opens, so the photo that comes back much later in
        // onActivityResult lands in the slot that was tapped.
        imgBtnSWAddImage1.setOnClickListener                { currentImageButton = imgBtnSWAddImage1 ; addImageSelected() }
        imgBtnSWAddImage2.setOnClickListener                { currentImageButton = imgBtnSWAddImage2 ; addImageSelected() }
        btnSWCompleteJob.setOnClickListener                 { confirmJob() }

    }

    /**
     * Shows a centred confirmation popup. Only the confirm button does network work; cancel just
     * dismisses the popup.
     */
    private fun confirmJob() {

        val llSWCompleteJob                                 = findViewById<LinearLayout>(R.id.llSWCompleteJob)
        val inflater                                        = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupViewConfirmation                           = inflater.inflate(R.layout.popup_window_confirmation, llSWCompleteJob, false)
        // Passing true makes the popup focusable, so it takes input until it is dismissed.
        val popupWindow                                     = PopupWindow(
                popupViewConfirmation,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true)

        popupWindow.showAtLocation(llSWCompleteJob, Gravity.CENTER, 0, 0)

        val txtConfirmLabel                                 = popupViewConfirmation.findViewById<TextView>(R.id.txtConfirmLabel)
        val btnConfirm                                      = popupViewConfirmation.findViewById<Button>(R.id.btnConfirm)
        val btnCancel                                       = popupViewConfirmation.findViewById<Button>(R.id.btnCancel)

        txtConfirmLabel.setText(R.string.conf_bo_tvw_mark_job_complete_label)

        btnConfirm.setOnClickListener {
            // This progress bar is removed on each failure path here. After a success it is
            // removed by onResume when the screen is shown again.
            MyToolbar().displayProgressBar(this)

            val jobDescription                              = (findViewById<EditText>(R.id.txtSWJobDescription)).text.toString()
            val rating                                      = (findViewById<RatingBar>(R.id.rateHomeowner)).rating
            val jobID                                       = CurrentState.jobID
            val jobOptionType                               = CurrentState.jobOptionType
            val jobLocation                                 = CurrentState.jobAddressCity + ", " + CurrentState.jobAddressState
            // The response is read as a sequence: its first element is cast to a Boolean success
            // flag and its last element to a String message. A response of another shape fails
            // these casts.
            val markJobCompleteResponse                     = RequestsJobFlow().markJobCompletePOSTRequest(this, jobDescription, rating, jobID)
            val markJobCompleteSuccess                      = markJobCompleteResponse.first() as Boolean
            val markJobCompleteMessage                      = markJobCompleteResponse.last() as String

            // The server message is shown whether or not the request succeeded.
            Toast.makeText(this, markJobCompleteMessage, Toast.LENGTH_LONG).show()

            // Photo 2 is attempted only after photo 1 exists and uploads successfully. A photo in
            // slot 2 alone is uploaded as the first.
            if (markJobCompleteSuccess) {
                // The location comes from shared state as city, comma and state, so the notice
                // reads like "Completed a X job in City, ST."
                Slack().androidHook("Completed a " + jobOptionType + " job in " + jobLocation + ".")
                // Moves slot 2 into slot 1 when slot 1 is empty, then clears name 2 so the same
                // file is not uploaded twice. For example, with slot 1 empty and slot 2 named
                // "b.jpg", name 1 becomes "b.jpg", name 2 becomes "" and only one upload runs.
                if (jobImageFileName1 == "") {
                    jobImageFile1 = jobImageFile2
                    jobImageFileName1 = jobImageFileName2
                    jobImageFileName2 = ""
                }
                if (jobImageFileName1 != "") {
                    // Sends the first photo with the job ID. The response has the same first/last
                    // shape as the completion response.
                    val requestResponse                     = RequestsJobFlow().swAddJobPhotoPOSTRequest(this, jobID, jobImageFile1, jobImageFileName1)
                    val uploadJobPhotoSuccess               = requestResponse.first() as Boolean
                    val uploadJobPhotoMessage               = requestResponse.last()

                    if (uploadJobPhotoSuccess) {
                        // The second upload is tried only after the first one succeeds.
                        if (jobImageFileName2 != "") {
                            val requestResponse             = RequestsJobFlow().swAddJobPhotoPOSTRequest(this, jobID, jobImageFile2, jobImageFileName2)
                            val uploadJobPhotoSuccess       = requestResponse.first() as Boolean
                            val uploadJobPhotoMessage       = requestResponse.last()

                            if (uploadJobPhotoSuccess) {
                                startActivity(Intent(this, BONavigationDrawer::class.java))
                            } else {
                                // The job is already marked complete at this point, so a failed
                                // photo upload only shows its message and still moves on to the
                                // drawer.
                                MyToolbar().removeProgressBar(this)
                                Toast.makeText(this, uploadJobPhotoMessage as String, Toast.LENGTH_LONG).show()
                                startActivity(Intent(this, BONavigationDrawer::class.java))
                            }
                        } else {
                            startActivity(Intent(this, BONavigationDrawer::class.java))
                        }
                    } else {
                        // If the first upload fails, the second photo is never sent, even when
                        // slot 2 holds one.
                        MyToolbar().removeProgressBar(this)
                        Toast.makeText(this, uploadJobPhotoMessage as String, Toast.LENGTH_LONG).show()
                        startActivity(Intent(this, BONavigationDrawer::class.java))
                    }
                } else {
                    // With no photo in either slot, the screen goes straight to the drawer after
                    // completion.
                    startActivity(Intent(this, BONavigationDrawer::class.java))
                }
            } else {
                Toast.makeText(this, markJobCompleteMessage, Toast.LENGTH_LONG).show()
                MyToolbar().removeProgressBar(this)
            }
        }

        btnCancel.setOnClickListener {
            popupWindow.dismiss()
        }

    }

    /**
     * Opens the take-or-choose popup for the button already stored in currentImageButton. Each
     * choice dismisses the popup whether or not permission was granted.
     */
    private fun addImageSelected() {

        val inflater                                        = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val llSWCompleteJob                                 = findViewById<LinearLayout>(R.id.llSWCompleteJob)
        val popupViewAddImage                               = inflater.inflate(R.layout.popup_window_add_image, llSWCompleteJob, false)
        val popupWindow                                     = PopupWindow (
                popupViewAddImage,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true)

        popupWindow.showAtLocation(llSWCompleteJob, Gravity.CENTER, 0, 0)

        val btnTakePhoto                                    = popupViewAddImage.findViewById<Button>(R.id.btnTakePhoto)
        val btnChooseImage                                  = popupViewAddImage.findViewById<Button>(R.id.btnChooseImage)
        val btnCancel                                       = popupViewAddImage.findViewById<Button>(R.id.btnCancel)

        // A touch anywhere on the popup's own view that no button handles closes the popup.
        // Returning true consumes the touch.
        popupViewAddImage.setOnTouchListener { _, _ -> popupWindow.dismiss() ; true }

        btnChooseImage.setOnClickListener {
            // When this returns false, the gallery is not opened here. It opens only from
            // onRequestPermissionsResult, if the grant arrives under Global.permissionStorage.
            val permissionVerified                          = permissions.verifyStoragePermissions(this)

            if (permissionVerified) {
                PhotoHandler().openPhotoDirectory(this)
            }

            popupWindow.dismiss()
        }

        btnTakePhoto.setOnClickListener {
            val permissionVerified                          = permissions.verifyCameraPermissions(this)

            if (permissionVerified) {
                // The image file is created before the camera opens. onRequestPermissionsResult
                // repeats the same order.
                PhotoHandler().createImageFile(this)
                PhotoHandler().openCamera(this, this)

            }

            popupWindow.dismiss()
        }

        btnCancel.setOnClickListener   {
            popupWindow.dismiss()
        }

    }


    /**
     * Resumes the gallery or camera action that was waiting on a permission. Only the first grant
     * result is checked, and an empty result array does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            Global.permissionStorage -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoHandler().openPhotoDirectory(this)
                }
                return
            }
            Global.permissionCamera -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoHandler().createImageFile(this)
                    PhotoHandler().openCamera(this, this)
                }
                return
            }
        }
    }

    /**
     * Runs for every returned activity, including cancelled ones. Photo data is stored only for an
     * OK result with a known request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)

        // Both buttons are switched to FIT_XY with no padding on every result, before the request
        // code is checked, so even a cancelled pick changes their look.
        findViewById<ImageButton>(R.id.imgBtnSWAddImage1).scaleType    = ImageView.ScaleType.FIT_XY
        findViewById<ImageButton>(R.id.imgBtnSWAddImage1).setPadding(0,0,0,0)
        findViewById<ImageButton>(R.id.imgBtnSWAddImage2).scaleType    = ImageView.ScaleType.FIT_XY
        findViewById<ImageButton>(R.id.imgBtnSWAddImage2).setPadding(0,0,0,0)

        // A chosen photo needs the returned intent, because it is passed to the loader. The
        // capture branch below does not check the intent, since its loader does not take one.
        if (requestCode == Global.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && returnedIntent != null) {
            // Compares against freshly found views. If currentImageButton is null or matches
            // neither button, the result is dropped.
            if (currentImageButton == findViewById<ImageButton>(R.id.imgBtnSWAddImage1)) {
                PhotoHandler().loadChosenPhotoIntoButton(this, this, returnedIntent, findViewById<ImageButton>(R.id.imgBtnSWAddImage1))
                // CurrentState is read right after the load call, so the slot takes whatever file
                // and name it holds at that moment.
                jobImageFile1                           = CurrentState.imageFile
                jobImageFileName1                       = CurrentState.imageFileName
            } else if (currentImageButton == findViewById<ImageButton>(R.id.imgBtnSWAddImage2)) {
                PhotoHandler().loadChosenPhotoIntoButton(this, this, returnedIntent, findViewById<ImageButton>(R.id.imgBtnSWAddImage2))
                jobImageFile2                            = CurrentState.imageFile
                jobImageFileName2                        = CurrentState.imageFileName
            }
        } else if (requestCode == Global.RESULT_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (currentImageButton == findViewById<ImageButton>(R.id.imgBtnSWAddImage1)) {
                PhotoHandler().loadTakenPhotoIntoButton(this, this, findViewById<ImageButton>(R.id.imgBtnSWAddImage1))
                jobImageFile1                            = CurrentState.imageFile
                jobImageFileName1                        = CurrentState.imageFileName
            } else if (currentImageButton == findViewById<ImageButton>(R.id.imgBtnSWAddImage2)) {
                PhotoHandler().loadTakenPhotoIntoButton(this, this, findViewById<ImageButton>(R.id.imgBtnSWAddImage2))
                jobImageFile2                            = CurrentState.imageFile
                jobImageFileName2                        = CurrentState.imageFileName
            }

        }

    }

    /**
     * Clears any progress bar left from confirm, for example when this screen is shown again after
     * the camera, the gallery or another activity.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    public override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    /**
     * The item is force-unwrapped, so a null item throws. The home arrow finishes this screen, and
     * the item still goes on to the superclass.
     */
    public override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        if (item!!.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
