/*
 * Final registration step shared by both modes: the user writes an About Me text and must already
 * have a profile photo before the profile is saved and registration is completed. onCreate fills
 * the screen from Me and wires Next. addImageSelected, onRequestPermissionsResult and
 * onActivityResult form the photo path, from choosing a source through permission grants to
 * loading and uploading the image. CurrentState.currentMode chooses both the title and which
 * completion request is sent. CurrentState.imageFile and imageFileName carry the photo between
 * PhotoHandler calls.
 */
package com.pridelia.both

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.Permissions
import com.pridelia.PhotoHandler
import com.pridelia.R
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsUser

class BO9RegAboutMeScreen : AppCompatActivity() {

    private var screenName = "About Me"
    private var permissions = Permissions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_9_reg_about_me)
        CurrentState.currentScreen = screenName
        val txtAboutMe = findViewById<EditText>(R.id.txtAboutMe)
        val btnNext = findViewById<Button>(R.id.btnNext)
        val imgProfilePic = findViewById<ImageButton>(R.id.imgProfilePic)

        //  Load Toolbar
        setSupportActionBar(findViewById(R.id.toolbar))
        MyToolbar().addBackArrow(this)
        MyToolbar().removeProgressBar(this)
        // Any mode other than "sw" is treated as home owner registration, here and in the Next
        // handler.
        val title = if (CurrentState.currentMode == "sw")
            "SydeWyrker Registration"
        else
            "Home Owner Registration"
        setTitle(title)

        // Populate user's info
        val requestsUser = RequestsUser()
        // On failure only the message is shown, and the fields below are filled from whatever Me
        // already holds.
        val result = requestsUser.meGETRequest(this)
        val success = result.first() as Boolean
        val message = result.last() as String
        if (!success) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }

        btnNext.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            // Re-fetched before saving, with its result ignored; the PUT below then sends the Me
            // fields as they stand.
            RequestsUser().meGETRequest(this)
            val aboutMe = txtAboutMe.text.toString()
            // profilePhoto managed separately
            if (Me.profilePhotoURL != ""){

                // The PUT resends every stored profile field plus CurrentState's coordinates, so
                // only aboutMe comes from input on this screen.
                val result = RequestsUser()
                        .mePUTRequest(this, Me.firstName, Me.lastName, Me.email, Me.phone,
                                Me.addressLineOne, Me.addressLineTwo,  Me.city, Me.state,
                                Me.zip, CurrentState.latitude, CurrentState.longitude,
                                aboutMe)
                val success = result.first() as Boolean
                val message = result.last() as String
                if (success) {
                    // Completion is a separate request made after the profile save succeeds. Mode
                    // "sw" completes the SW registration and any other mode completes the HO one;
                    // either success opens the navigation drawer.
                    if (CurrentState.currentMode == "sw"){
                        val result = RequestsUser().completeSWRegistration(this)
                        val success = result.first() as Boolean
                        if (success) {
                            startActivity(Intent(this, BONavigationDrawer::class.java))
                        } else {
                            val message = result.last() as String
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            MyToolbar().removeProgressBar(this)
                        }

                    } else {
                        val result = RequestsUser().completeHORegistration(this)
                        val success = result.first() as Boolean
                        if (success) {
                            startActivity(Intent(this, BONavigationDrawer::class.java))
                        } else {
                            val message = result.last() as String
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            MyToolbar().removeProgressBar(this)
                        }
                    }

                } else {
                    MyToolbar().removeProgressBar(this)
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                }
            } else {
                MyToolbar().removeProgressBar(this)
                Toast.makeText(this, "You must upload a profile photo.", Toast.LENGTH_LONG).show()
            }
        }

        imgProfilePic.setOnClickListener{
            addImageSelected()
        }

        // The stored value is a path appended to RequestURLs.mainPrideliaURL.
        val profilePhoto = Me.profilePhotoURL
        // Only when a photo path exists does the button switch to the styling used for a loaded
        // photo; otherwise the layout's own look stays.
        if (profilePhoto != ""){
            imgProfilePic.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imgProfilePic.setPadding(0,0,0,0)
            imgProfilePic.setBackgroundResource(R.color.colorAccent)
            Picasso.with(this).load(RequestURLs.mainPrideliaURL + profilePhoto).into(imgProfilePic)
        }

        // Set User's info
        txtAboutMe.setText(Me.aboutMe)
    }

    /**
     * Shows a focusable popup centred over the About Me layout, offering camera, gallery or
     * cancel; each button closes the popup after acting.
     */
    private fun addImageSelected() {
        val llAboutMe = findViewById<LinearLayout>(R.id.llAboutMe)
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.popup_window_add_image, llAboutMe, false)
        val popUpWindow = PopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,true)
        popUpWindow.showAtLocation(llAboutMe, Gravity.CENTER, 0, 0)

        val btnTakePhoto = popupView.findViewById<Button>(R.id.btnTakePhoto)
        val btnChooseImage = popupView.findViewById<Button>(R.id.btnChooseImage)
        val btnCancel = popupView.findViewById<Button>(R.id.btnCancel)

        // Any touch on the popup's own view outside its buttons dismisses it and consumes the
        // event.
        popupView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                popUpWindow.dismiss()
                return true
            }
        })

        btnChooseImage.setOnClickListener {
            // When the check passes, the gallery opens at once. Otherwise the popup still closes,
            // and the gallery opens later only if onRequestPermissionsResult receives a grant
            // under Global.permissionStorage.
            if (permissions.verifyStoragePermissions(this))
                PhotoHandler().openPhotoDirectory(this)
            popUpWindow.dismiss()
        }

        btnTakePhoto.setOnClickListener {
            if (permissions.verifyCameraPermissions(this)){
                // The image file is prepared before the camera opens; onRequestPermissionsResult
                // keeps the same order.
                PhotoHandler().createImageFile(this)
                PhotoHandler().openCamera(this, this)
            }
            popUpWindow.dismiss()
        }

        btnCancel.setOnClickListener {
            popUpWindow.dismiss()
        }

    }

    /**
     * Only the first entry of grantResults is checked. An empty array leaves the screen unchanged,
     * and other request codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == Global.permissionStorage) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                PhotoHandler().openPhotoDirectory(this)
        } else if (requestCode == Global.permissionCamera) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PhotoHandler().createImageFile(this)
                PhotoHandler().openCamera(this, this)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)

        // The photo styling is applied for every result, including a cancelled pick, before the
        // request code is checked.
        val imgProfilePic = findViewById<ImageButton>(R.id.imgProfilePic)
        imgProfilePic.scaleType = ImageView.ScaleType.CENTER_INSIDE
        findViewById<ImageButton>(R.id.imgProfilePic).setPadding(0,0,0,0)
        findViewById<ImageButton>(R.id.imgProfilePic).setBackgroundResource(R.color.colorAccent)

        // A gallery pick also needs data, which carries the chosen image; the camera branch below
        // does not check data.
        if (requestCode == Global.RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            MyToolbar().displayProgressBar(this)
            val placePhotoHere = findViewById<ImageButton>(R.id.imgProfilePic)
            // A false result means the photo was not placed, so the upload is skipped and the
            // progress bar removed. On true the bar is not removed here, and the upload uses
            // CurrentState.imageFile and imageFileName.
            val resultChooseImage = PhotoHandler()
                    .loadChosenPhotoIntoButton(this, this, data, placePhotoHere)
            if (resultChooseImage){
                PhotoHandler().uploadProfilePhoto(this, this, CurrentState.imageFile,
                        CurrentState.imageFileName)
            } else
                MyToolbar().removeProgressBar(this)

        } else if (requestCode == Global.RESULT_IMAGE_CAPTURE && resultCode == RESULT_OK){
            MyToolbar().displayProgressBar(this)
            val placePhotoHere = findViewById<ImageButton>(R.id.imgProfilePic)
            val resultTakePhoto = PhotoHandler()
                    .loadTakenPhotoIntoButton(this, this, placePhotoHere)
            if (resultTakePhoto) {
                PhotoHandler().uploadProfilePhoto(this, this, CurrentState.imageFile,
                        CurrentState.imageFileName)
            } else
                MyToolbar().removeProgressBar(this)
        }
    }


}
