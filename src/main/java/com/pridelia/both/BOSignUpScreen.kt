package com.pridelia.both

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.JobOptions
import com.pridelia.Me
import com.pridelia.R
import com.pridelia.SaveSharedPreference
import com.pridelia.requests.RequestsUser

/**
 * This is the entry activity. It either starts registration or logs in an existing user with a
 * username and password.
 */
class BOSignUpScreen : AppCompatActivity() {

    private val screenName = "Sign Up"
    private var curUsername = ""
    private var curPassword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_sign_up)

        // Keep track of the currentScreen being shown. This will be used for proper navigation
        // when either the hardware or UI Back buttons are pressed.
        CurrentState.currentScreen = screenName

        val txtBOUsername = findViewById<EditText>(R.id.txtBOUsername)
        val txtBOPassword = findViewById<EditText>(R.id.txtBOPassword)
        val btnBOSignUp = findViewById<Button>(R.id.btnBOSignUp)
        val btnBOLogin = findViewById<Button>(R.id.btnBOLogin)

        // Executed if the "Sign Up" button is clicked. It will display the data registration screen.
        btnBOSignUp.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Any saved login is cleared before registration, so the new account is not mixed
                // with old credentials.
                SaveSharedPreference.clearCredentials(this@BOSignUpScreen) // clear login information, as the next screen is the sign-up form
                startActivity(Intent(this@BOSignUpScreen, BO1RegChooseSideScreen::class.java))
            }
        })

        // Executed if the "Log In" button is clicked. It will perform an authentication process,
        // and log in the user if that user is an existing user.
        btnBOLogin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                curUsername = txtBOUsername.text.toString()
                curPassword = txtBOPassword.text.toString()

                // Go through a sequence of checks via the textboxs' text value to determine whether or not the
                // proper methods should be called.
                if (curUsername != "" && curPassword != "") { // ensure that all textboxs have data in them
                    val authRequest = RequestsUser()
                    // The result is used immediately. Its first element must be a Boolean success
                    // flag and its last a String message. An empty list or other types throw here.
                    val response = authRequest.authPOSTRequest(this@BOSignUpScreen, curUsername, curPassword)
                    val loginSuccessful = response.first() as Boolean
                    val loginErrorMessage = response.last() as String
                    // The server message is shown on both success and failure.
                    Toast.makeText(this@BOSignUpScreen, loginErrorMessage, Toast.LENGTH_LONG).show()

                    if (loginSuccessful) {
                        // If all of the checks pass, we will now access this portion of the code, which continues
                        // the authentication process by encrypting the user's credentials and storing them locally.
                        // It also finalizes by displaying the appropriate home screen.

                        val encryptedUsername = Formatter().encrypt(curUsername) // encrypt the given curUsername
                        val encryptedPassword = Formatter().encrypt(curPassword) // encrypt the given curPassword
                        // Username and password are stored encrypted. curUsername and curPassword
                        // still hold the plain text.
                        SaveSharedPreference.setCredentials(
                            this@BOSignUpScreen,
                            encryptedUsername,
                            encryptedPassword,
                            Me.accessToken,
                            CurrentState.currentMode
                        )
                        // Job options are requested once login succeeds, before the drawer opens.
                        JobOptions.jobOptionsGETRequest(this@BOSignUpScreen)

                        // Send a pending push notification token to the server, if there is one
                        if (Me.notificationToken != "") {
                            RequestsUser().pushNotificationsPOSTRequest(this@BOSignUpScreen, Me.notificationToken)
                            Me.notificationToken = "" // reset this, as its value will be used again the next time a user tries logging in
                        }

                        // Display the new activity immediately, logging the user in
                        startActivity(Intent(this@BOSignUpScreen, BONavigationDrawer::class.java))
                    } else {
                        txtBOUsername.isFocusableInTouchMode = true // This line and line directly below are needed to correctly activate the keyboard when checks failed, otherwise, no keyboard will be shown
                        txtBOUsername.requestFocus()
                    }
                } else {
                    Toast.makeText(this@BOSignUpScreen, "You must enter a username and password.", Toast.LENGTH_SHORT).show()

                    // When both fields are empty, the username field gets focus first.
                    if (curUsername == "") {
                        txtBOUsername.isFocusableInTouchMode = true // This line and line directly below are needed to correctly activate the keyboard when checks failed, otherwise, no keyboard will be shown
                        txtBOUsername.requestFocus()
                    }
                    else {
                        txtBOPassword.isFocusableInTouchMode = true // This line and line directly below are needed to correctly activate the keyboard when checks failed, otherwise, no keyboard will be shown
                        txtBOPassword.requestFocus()
                    }
                }
            }
        })
    }

    /**
     * super.onBackPressed is never called, so Back never closes this activity. While this screen
     * is current, Back does nothing.
     */
    override fun onBackPressed() {
        // If another screen than this one is being shown,
        if (CurrentState.currentScreen != screenName) {
            // if the back stack is empty, navigate back to this screen
            if (fragmentManager.backStackEntryCount == 0) {
                // With no fragments left to pop, this screen is started again instead of leaving
                // the app.
                startActivity(Intent(this, BOSignUpScreen::class.java))
            } else { // otherwise pop the back stack
                fragmentManager.popBackStack()
            }
        }
        // If the user signed up, but hasn't verified their account, prevent them from navigating to the previous screen
        else if (CurrentState.currentScreen == "Verify Your Email") {
            startActivity(Intent(this, BOSignUpScreen::class.java))
        }
    }
}
