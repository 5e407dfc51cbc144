/*
 * Lets the user held in Me edit their profile, confirm their email or phone with a code, change
 * their profile photo and pick a new address. onCreate fills the form from Me and keeps a copy of
 * the values, which the save handler compares against before it validates the email, then the
 * phone, and sends a PUT. After a successful save it sends fresh verification for a changed email
 * or phone and updates the copy. Two popups handle code entry and photo source, and the permission
 * and activity-result callbacks pick up the gallery, camera and places flows once the system
 * returns. CurrentState is shared with those helpers for coordinates, the image file and the
 * current screen name.
 */
package com.pridelia.both

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.LocationHandler
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.Permissions
import com.pridelia.PhotoHandler
import com.pridelia.R
import com.pridelia.Validate
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsUser

class BOEditProfileScreen : AppCompatActivity() {

    /**
     * Written to CurrentState.currentScreen when the screen is created.
     */
    private val screenName = "Edit Profile"
    /**
     * One Validate, RequestsUser and Permissions instance serves every click handler for the life
     * of the activity.
     */
    private var validate = Validate()
    private var requestsUser = RequestsUser()
    private var permissions = Permissions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_edit_profile)

        // Records this screen's name in shared state for code outside this class.
        CurrentState.currentScreen = screenName

        setSupportActionBar(findViewById(R.id.toolbar))

        MyToolbar().addBackArrow(this@BOEditProfileScreen)

        val profileFirstNameEditText = findViewById<EditText>(R.id.txtProfileFirstName)
        val profileLastNameEditText = findViewById<EditText>(R.id.txtProfileLastName)
        val profileEmailEditText = findViewById<EditText>(R.id.txtProfileEmail)
        val profilePhoneEditText = findViewById<EditText>(R.id.txtProfilePhoneNumber)
        val profileBioEditText = findViewById<EditText>(R.id.txtProfileBio)
        val profileAddress1EditText = findViewById<EditText>(R.id.txtProfileAddress1)
        val profileAddress2EditText = findViewById<EditText>(R.id.txtProfileAddress2)
        val profileCityEditText = findViewById<EditText>(R.id.txtProfileCity)
        val profileStateEditText = findViewById<EditText>(R.id.txtProfileState)
        val profileZipCodeEditText = findViewById<EditText>(R.id.txtProfileZipCode)
        val profilePictureButton = findViewById<ImageButton>(R.id.btnEditProfilePicture)
        val btnVerifyEmail = findViewById<Button>(R.id.btnVerifyEmail)
        val btnVerifyPhone = findViewById<Button>(R.id.btnVerifyPhone)
        val btnSendEmailVerification = findViewById<Button>(R.id.btnSendEmailVerification)
        val btnSendPhoneVerification = findViewById<Button>(R.id.btnSendPhoneVerification)
        val btnUpdateAddress = findViewById<Button>(R.id.btnUpdateAddress)
        val btnSave = findViewById<Button>(R.id.btnSave)

        RequestsUser().meGETRequest(this@BOEditProfileScreen)
        // The save sends CurrentState's coordinates: they start as the profile address's own.
        CurrentState.latitude = Me.latitude
        CurrentState.longitude = Me.longitude

        // Address fields are only filled in through the places widget
        profileAddress1EditText.isEnabled = false
        profileCityEditText.isEnabled = false
        profileStateEditText.isEnabled = false
        profileZipCodeEditText.isEnabled = false

        val photoURL = Me.profilePhotoURL
        // With no stored photo path, the button keeps the look its layout gives it and nothing is
        // loaded.
        if (photoURL != ""){
            profilePictureButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
            profilePictureButton.setPadding(0, 0, 0, 0)
            profilePictureButton.setBackgroundResource(R.color.colorAccent)
            // Me.profilePhotoURL is a path joined to the main URL, e.g. "/p.jpg" becomes
            // mainPrideliaURL + "/p.jpg".
            Picasso.with(this@BOEditProfileScreen)
                .load(RequestURLs.mainPrideliaURL + photoURL)
                .into(profilePictureButton)
        }

        // The verify and resend buttons are made visible only while the email is unverified;
        // otherwise they keep whatever visibility the layout sets.
        if (!Me.emailVerified){
            btnVerifyEmail.visibility = View.VISIBLE
            btnSendEmailVerification.visibility = View.VISIBLE
        }

        if (!Me.phoneVerified){
            btnVerifyPhone.visibility = View.VISIBLE
            btnSendPhoneVerification.visibility = View.VISIBLE
        }

        // Keeps the soft keyboard closed when the screen opens, even though the form is full of
        // text fields.
        this@BOEditProfileScreen.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        profileFirstNameEditText.setText(Me.firstName)
        profileLastNameEditText.setText(Me.lastName)
        profileEmailEditText.setText(Me.email)
        profilePhoneEditText.setText(Me.phone)
        profileAddress1EditText.setText(Me.addressLineOne)
        profileAddress2EditText.setText(Me.addressLineTwo)
        profileCityEditText.setText(Me.city)
        profileStateEditText.setText(Me.state)
        profileZipCodeEditText.setText(Me.zip)
        profileBioEditText.setText(Me.aboutMe)

        // Last saved values, used to detect whether anything was changed on save
        var currentFirstName = profileFirstNameEditText.text.toString()
        var currentLastName = profileLastNameEditText.text.toString()
        var currentEmail = profileEmailEditText.text.toString()
        var currentPhone = profilePhoneEditText.text.toString()
        var currentAddress1 = profileAddress1EditText.text.toString()
        var currentAddress2 = profileAddress2EditText.text.toString()
        var currentCity = profileCityEditText.text.toString()
        var currentState = profileStateEditText.text.toString()
        var currentZipCode = profileZipCodeEditText.text.toString()
        var currentBio = profileBioEditText.text.toString()

        // The photo popup starts the gallery or camera flow, which finishes in onActivityResult.
        profilePictureButton.setOnClickListener(){

            addImageSelected()

        }

        // The string selects which label the popup shows and which verify request its confirm
        // button sends; only "email" and "phone" are handled.
        btnVerifyEmail.setOnClickListener(){
            verifyEmailPhone("email")
        }

        btnVerifyPhone.setOnClickListener(){
            verifyEmailPhone("phone")
        }

        btnSendEmailVerification.setOnClickListener(){
            // Only the message, the last element of the result, is shown; the success flag is not
            // read here.
            val requestResult = requestsUser.sendVerificationEmailPOSTRequest(this@BOEditProfileScreen)
            Toast.makeText(this@BOEditProfileScreen, requestResult.last() as String, Toast.LENGTH_LONG).show()
        }

        btnSendPhoneVerification.setOnClickListener(){
            val requestResult = requestsUser.sendVerificationTextPOSTRequest(this@BOEditProfileScreen)
            Toast.makeText(this@BOEditProfileScreen, requestResult.last() as String, Toast.LENGTH_LONG).show()
        }

        // The chosen place comes back through onActivityResult with
        // PLACE_AUTOCOMPLETE_REQUEST_CODE, which fills the disabled address fields.
        btnUpdateAddress.setOnClickListener(){
            LocationHandler().openGooglePlacesWidget(this@BOEditProfileScreen, this@BOEditProfileScreen)
        }

        btnSave.setOnClickListener(){

            // The fields are read when Save is clicked, so edits made since onCreate are included.
            val firstName = profileFirstNameEditText.text.toString()
            val lastName = profileLastNameEditText.text.toString()
            val email = profileEmailEditText.text.toString()
            val phone = profilePhoneEditText.text.toString()
            val address1 = profileAddress1EditText.text.toString()
            val address2 = profileAddress2EditText.text.toString()
            val city = profileCityEditText.text.toString()
            val state = profileStateEditText.text.toString()
            val zipCode = profileZipCodeEditText.text.toString()
            val bio = profileBioEditText.text.toString()


            // Nothing is sent when all ten fields still equal the values last saved. Latitude
            // and longitude are not part of this check.
            if (
                firstName == currentFirstName &&
                lastName == currentLastName &&
                email == currentEmail &&
                phone == currentPhone &&
                address1 == currentAddress1 &&
                address2 == currentAddress2 &&
                city == currentCity &&
                state == currentState &&
                zipCode == currentZipCode &&
                bio == currentBio
            ){

                Toast.makeText(this@BOEditProfileScreen, "No changes made", Toast.LENGTH_SHORT).show()
                // Focusable-in-touch-mode has to be on before requestFocus, or the request is
                // ignored while the device is in touch mode.
                profileFirstNameEditText.isFocusableInTouchMode = true
                profileFirstNameEditText.requestFocus()

            } else {

                // The email is checked first and the phone only after it passes, so each click
                // reports at most one error, and the field that fails is cleared for re-entry.
                if (!validate.emailIsValid(email)){

                    Toast.makeText(this@BOEditProfileScreen, "Email not valid", Toast.LENGTH_SHORT).show()
                    profileEmailEditText.setText("")
                    profileEmailEditText.isFocusableInTouchMode = true
                    profileEmailEditText.requestFocus()

                } else {

                    if (!validate.phoneIsValid(phone)){

                        Toast.makeText(this@BOEditProfileScreen, "Phone number not valid", Toast.LENGTH_SHORT).show()
                        profilePhoneEditText.setText("")
                        profilePhoneEditText.isFocusableInTouchMode = true
                        profilePhoneEditText.requestFocus()

                    } else {

                        // All ten fields are sent, not just the changed ones, and the coordinates
                        // come from CurrentState rather than from any field on the form.
                        val requestResult = requestsUser.mePUTRequest(
                            this@BOEditProfileScreen, firstName, lastName, email, phone, address1,
                            address2, city, state, zipCode, CurrentState.latitude,
                            CurrentState.longitude, bio
                        )
                        // The first element is read as the success flag and the last as the
                        // message. isSuccess is then reused for the verification requests below.
                        var isSuccess = requestResult.first() as Boolean

                        Toast.makeText(this@BOEditProfileScreen, requestResult.last() as String,
                            Toast.LENGTH_LONG).show()

                        // The saved copy is updated only on success, so after a failed PUT the
                        // next click compares against the older values and sends everything again.
                        if (isSuccess){

                            // This compares against the last saved email.
                            if (currentEmail != email){

                                // A changed email triggers a verification email straight away. If
                                // that request fails, the buttons stay as they were, but the copy
                                // below is still updated.
                                val sendEmailVerificationRequestResult = requestsUser.sendVerificationEmailPOSTRequest(this@BOEditProfileScreen)
                                isSuccess = sendEmailVerificationRequestResult.first() as Boolean
                                Toast.makeText(this@BOEditProfileScreen, sendEmailVerificationRequestResult.last() as String, Toast.LENGTH_LONG).show()

                                if (isSuccess){

                                    btnVerifyEmail.visibility = View.VISIBLE
                                    btnSendEmailVerification.visibility = View.VISIBLE

                                }
                            }

                            // Handled like the email: both checks can run in one save, so changing
                            // email and phone together sends two verification requests.
                            if (currentPhone != phone){

                                val sendPhoneVerificationRequestResult = requestsUser.sendVerificationTextPOSTRequest(this@BOEditProfileScreen)
                                isSuccess = sendPhoneVerificationRequestResult.first() as Boolean
                                Toast.makeText(this@BOEditProfileScreen, sendPhoneVerificationRequestResult.last() as String, Toast.LENGTH_LONG).show()

                                if (isSuccess){

                                    btnVerifyPhone.visibility = View.VISIBLE
                                    btnSendPhoneVerification.visibility = View.VISIBLE

                                }
                            }

                            // These locals are captured by the click lambda, so the new values
                            // persist across later clicks; an unchanged resubmit then shows "No
                            // changes made".
                            currentFirstName = firstName
                            currentLastName = lastName
                            currentEmail = email
                            currentPhone = phone
                            currentAddress1 = address1
                            currentAddress2 = address2
                            currentCity = city
                            currentState = state
                            currentZipCode = zipCode
                            currentBio = bio
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a centered popup where the user enters a verification code for the email or the phone,
     * chosen by verifyEmailPhoneString. The confirm button sends the matching verify request,
     * shows the returned message and, on success, hides that channel's verify and resend buttons.
     * The popup is inflated against llEditProfile for layout parameters but not attached to it.
     * Passing focusable as true lets the code field take keyboard input. The popup closes after
     * every confirm, whatever the result, so a retry means opening it again.
     */
    private fun verifyEmailPhone(verifyEmailPhoneString: String){

        val mainView = findViewById<LinearLayout>(R.id.llEditProfile)
        val inflater = this@BOEditProfileScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_window_verify_email_phone, mainView, false)
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val focusable = true
        val popup = PopupWindow(popupView, width, height, focusable)
        popup.showAtLocation(mainView, Gravity.CENTER, 0, 0)

        val txtVerifyLabel = popupView.findViewById<TextView>(R.id.txtVerifyLabel)
        val txtVerifyCode = popupView.findViewById<EditText>(R.id.txtVerifyCode)
        val btnCancel = popupView.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = popupView.findViewById<Button>(R.id.btnConfirm)

        if (verifyEmailPhoneString == "email"){

            txtVerifyLabel.text = getString(R.string.eprf_bo_btn_verify_email)

        } else if (verifyEmailPhoneString == "phone"){

            txtVerifyLabel.text = getString(R.string.eprf_bo_btn_verify_phone)

        }

        // A touch that reaches the popup's root view, and not a button or the code field, closes
        // the popup.
        popupView.setOnTouchListener { v, event ->
            popup.dismiss()
            true
        }

        btnCancel.setOnClickListener(){
            popup.dismiss()
        }

        btnConfirm.setOnClickListener(){

            // The progress bar is shown before the request and removed in both the success and
            // failure branches below.
            MyToolbar().displayProgressBar(this@BOEditProfileScreen)

            if (verifyEmailPhoneString == "email"){

                val code = txtVerifyCode.text.toString()
                val requestResult = requestsUser.verifyEmailPOSTRequest(this@BOEditProfileScreen, code)
                val isSuccess = requestResult.first() as Boolean
                Toast.makeText(this@BOEditProfileScreen, requestResult.last() as String, Toast.LENGTH_LONG).show()

                if (isSuccess){

                    // The buttons are looked up again because onCreate's local references are not
                    // in scope here.
                    val btnVerifyEmail = findViewById<Button>(R.id.btnVerifyEmail)
                    btnVerifyEmail.visibility = View.GONE

                    val btnSendEmailVerification = findViewById<Button>(R.id.btnSendEmailVerification)
                    btnSendEmailVerification.visibility = View.GONE

                    MyToolbar().removeProgressBar(this@BOEditProfileScreen)

                } else {

                    MyToolbar().removeProgressBar(this@BOEditProfileScreen)
                }

            } else if (verifyEmailPhoneString == "phone"){

                // An empty code field is sent as an empty string; no check is made here.
                val code = txtVerifyCode.text.toString()
                val requestResult = requestsUser.verifyPhonePOSTRequest(this@BOEditProfileScreen, code)
                val isSuccess = requestResult.first() as Boolean
                Toast.makeText(this@BOEditProfileScreen, requestResult.last() as String, Toast.LENGTH_LONG).show()

                if (isSuccess){

                    val btnVerifyPhone = findViewById<Button>(R.id.btnVerifyPhone)
                    btnVerifyPhone.visibility = View.GONE

                    val btnSendPhoneVerification = findViewById<Button>(R.id.btnSendPhoneVerification)
                    btnSendPhoneVerification.visibility = View.GONE

                    MyToolbar().removeProgressBar(this@BOEditProfileScreen)

                } else {

                    MyToolbar().removeProgressBar(this@BOEditProfileScreen)
                }
            }

            popup.dismiss()
        }
    }

    /**
     * Shows a centered popup offering to take a photo, choose an image or cancel, and closes it
     * after any of the three. Choosing an image opens the gallery only when the storage permission
     * check passes, and taking a photo opens the camera only when the camera check passes and an
     * image file has been created. When a check fails here, onRequestPermissionsResult resumes the
     * same step if the permission is then granted. The picked or captured image arrives in
     * onActivityResult.
     */
    private fun addImageSelected(){

        val mainView = findViewById<LinearLayout>(R.id.llEditProfile)
        val inflater = this@BOEditProfileScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_window_add_image, mainView, false)
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        val focusable = true
        val popup = PopupWindow(popupView, width, height, focusable)
        popup.showAtLocation(mainView, Gravity.CENTER, 0, 0)

        val btnTakePhoto = popupView.findViewById<Button>(R.id.btnTakePhoto)
        val btnChooseImage = popupView.findViewById<Button>(R.id.btnChooseImage)
        val btnCancel = popupView.findViewById<Button>(R.id.btnCancel)

        popupView.setOnTouchListener { v, event ->
            popup.dismiss()
            true
        }

        btnChooseImage.setOnClickListener(){

            if (permissions.verifyStoragePermissions(this@BOEditProfileScreen)){

                PhotoHandler().openPhotoDirectory(this@BOEditProfileScreen)

            }

            popup.dismiss()
        }

        btnTakePhoto.setOnClickListener(){

            if (permissions.verifyCameraPermissions(this@BOEditProfileScreen)){

                // The camera is opened only when createImageFile reports success.
                if (PhotoHandler().createImageFile(this@BOEditProfileScreen)){

                    PhotoHandler().openCamera(this@BOEditProfileScreen, this@BOEditProfileScreen)

                }
            }

            popup.dismiss()
        }

        btnCancel.setOnClickListener(){
            popup.dismiss()
        }
    }

    /**
     * Resumes the gallery or camera step that a failed permission check stopped, matching
     * requestCode against the codes in Global. Only the first grant result is read, and an empty
     * array, as when the request is cancelled, does nothing. The camera branch repeats the
     * createImageFile check before openCamera, just as the take-photo button does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {

        if (requestCode == Global.permissionStorage) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                PhotoHandler().openPhotoDirectory(this@BOEditProfileScreen)

            }

        } else if (requestCode == Global.permissionCamera) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (PhotoHandler().createImageFile(this@BOEditProfileScreen)) {

                    PhotoHandler().openCamera(this@BOEditProfileScreen, this@BOEditProfileScreen)

                }
            }
        }
    }

    /**
     * Handles the results of the gallery, camera and places flows this screen starts. The photo
     * button is restyled for every result, including cancelled ones and place picks, before the
     * request code is checked. A picked or captured photo is loaded into the button and, if that
     * works, uploaded from the file and name held in CurrentState. A place result is handed to
     * LocationHandler with the five address input layouts and their five text fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val btnEditProfilePicture = findViewById<ImageButton>(R.id.btnEditProfilePicture)
        btnEditProfilePicture.scaleType = ImageView.ScaleType.CENTER_INSIDE
        findViewById<ImageButton>(R.id.btnEditProfilePicture).setPadding(0, 0, 0, 0)

        // The gallery result carries the chosen image in data, so a null Intent is skipped.
        if (requestCode == Global.RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data){

            MyToolbar().displayProgressBar(this@BOEditProfileScreen)
            val photoLoaded = PhotoHandler().loadChosenPhotoIntoButton(
                this@BOEditProfileScreen, this@BOEditProfileScreen,
                data, findViewById(R.id.btnEditProfilePicture)
            )

            // Only the failure branch removes the progress bar here.
            if (photoLoaded){

                PhotoHandler().uploadProfilePhoto(this@BOEditProfileScreen,
                    this@BOEditProfileScreen, CurrentState.imageFile, CurrentState.imageFileName)

            } else {

                MyToolbar().removeProgressBar(this@BOEditProfileScreen)

            }

        } else if (requestCode == Global.RESULT_IMAGE_CAPTURE && resultCode == RESULT_OK){

            MyToolbar().displayProgressBar(this@BOEditProfileScreen)
            val photoLoaded = PhotoHandler().loadTakenPhotoIntoButton(
                this@BOEditProfileScreen, this@BOEditProfileScreen,
                findViewById(R.id.btnEditProfilePicture)
            )

            if (photoLoaded){

                PhotoHandler().uploadProfilePhoto(this@BOEditProfileScreen,
                    this@BOEditProfileScreen, CurrentState.imageFile, CurrentState.imageFileName)

            } else {

                MyToolbar().removeProgressBar(this@BOEditProfileScreen)

            }

        } else if (requestCode == Global.PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {

            // data is passed on as it arrived and may be null.
            LocationHandler().loadGooglePlacesAddress(
                this@BOEditProfileScreen, this@BOEditProfileScreen, data,
                findViewById(R.id.ilProfileAddress1), findViewById(R.id.ilProfileAddress2),
                findViewById(R.id.ilProfileCity), findViewById(R.id.ilProfileState),
                findViewById(R.id.ilProfileZipCode), findViewById(R.id.txtProfileAddress1),
                findViewById(R.id.txtProfileAddress2), findViewById(R.id.txtProfileCity),
                findViewById(R.id.txtProfileState), findViewById(R.id.txtProfileZipCode)
            )
        }
    }

    /**
     * Any menu item first sends a new GET for the user's record. Only the home arrow is handled,
     * and it closes the screen. item!! throws if the framework passes null, and the result of
     * super's handler is returned whatever the item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        RequestsUser().meGETRequest(this@BOEditProfileScreen)

        when(item!!.itemId){

            android.R.id.home -> finish()

        }

        return super.onOptionsItemSelected(item)
    }
}
