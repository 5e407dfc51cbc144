package com.pridelia.both

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SaveSharedPreference
import com.pridelia.requests.RequestsUser

/**
 * Registration host for both modes. A new user fills in the sign-up form here; a user who started
 * a registration and did not complete it is sent to the first step not yet done. The steps that
 * are fragments run in main_content, the terms screens in bo_main_container.
 */
class BO2RegMainScreen : AppCompatActivity() {

    private var screenName = "Home Owner Registration"
    /**
     * The app has no reCAPTCHA client, so the code is sent empty (createUserPOSTRequest still adds
     * its "android:" prefix).
     */
    private val recaptchaCode = ""
    /** The version of the terms the user accepts by creating the account. */
    private val tosVersion = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_2_reg_main)

        val regMainScroll = findViewById<ScrollView>(R.id.regMainScroll)
        val txtFirstName = findViewById<EditText>(R.id.txtFirstName)
        val txtLastName = findViewById<EditText>(R.id.txtLastName)
        val txtEmail = findViewById<EditText>(R.id.txtEmail)
        val txtPasswordOne = findViewById<EditText>(R.id.txtPasswordOne)
        val txtPasswordTwo = findViewById<EditText>(R.id.txtPasswordTwo)
        val txtPhone = findViewById<EditText>(R.id.txtPhone)
        val txtTerms = findViewById<TextView>(R.id.txtTerms)
        val btnCreateAccount = findViewById<Button>(R.id.btnCreateAccount)
        val boMainContainer = findViewById<FrameLayout>(R.id.bo_main_container)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        MyToolbar().addBackArrow(this)
        MyToolbar().removeProgressBar(this) // Reset the progress bar

        // Only the drawer starts this screen with a user logged in (BOSignUpScreen clears the
        // login before BO1RegChooseSideScreen), so a token means a registration to resume.
        val resuming = Me.accessToken != ""
        // A mode that was never set is taken from the registration that was started.
        if (resuming && CurrentState.currentMode == "") {
            CurrentState.currentMode = if (Me.startedSydewyrkerReg && !Me.completedSydewyrkerReg) "sw" else "ho"
        }

        if (CurrentState.currentMode == "sw") {
            screenName = "SydeWyrker Registration"
        }
        setTitle(screenName)
        CurrentState.currentScreen = screenName

        if (resuming) {
            regMainScroll.visibility = View.GONE
            resumeRegistration()
        }

        // The terms screen covers the form until Back or the up arrow pops it.
        txtTerms.setOnClickListener {
            boMainContainer.visibility = View.VISIBLE
            fragmentManager
                .beginTransaction()
                .replace(R.id.bo_main_container, BO2RegAboutScreen())
                .addToBackStack(screenName)
                .commit()
        }

        btnCreateAccount.setOnClickListener {
            Me.tempFirstName = txtFirstName.text.toString()
            Me.tempLastName = txtLastName.text.toString()
            Me.tempEmail = txtEmail.text.toString()
            Me.tempPasswordOne = txtPasswordOne.text.toString()
            Me.tempPasswordTwo = txtPasswordTwo.text.toString()
            // BO4RegEmailScreen sends the phone number once the email is verified.
            CurrentState.tempPhone = txtPhone.text.toString()

            if (Me.tempFirstName == "" || Me.tempLastName == "" || Me.tempEmail == "" ||
                Me.tempPasswordOne == "" || Me.tempPasswordTwo == "" || CurrentState.tempPhone == "") {
                Toast.makeText(this, "Please fill out all fields.", Toast.LENGTH_SHORT).show()
            } else if (Me.tempPasswordOne != Me.tempPasswordTwo) {
                Toast.makeText(this, "Passwords do not match.", Toast.LENGTH_SHORT).show()
            } else {
                // On full success the bar stays shown and BO4RegEmailScreen removes it. Each
                // failure removes it here.
                MyToolbar().displayProgressBar(this)

                val createUserReturns = RequestsUser().createUserPOSTRequest(this, Me.tempFirstName,
                    Me.tempLastName, Me.tempEmail, Me.tempPasswordOne, recaptchaCode, tosVersion)
                val createUserStatus = createUserReturns.first() as Boolean
                val createUserMessage = createUserReturns.last() as String

                if (createUserStatus) {
                    // The email is the username.
                    val authReturns = RequestsUser().authPOSTRequest(this, Me.tempEmail, Me.tempPasswordOne)
                    val authStatus = authReturns.first() as Boolean
                    val authMessage = authReturns.last() as String

                    if (authStatus) {
                        // Saved the way BOSignUpScreen saves a login, so the drawer can resume the
                        // registration later.
                        SaveSharedPreference.setCredentials(this, Formatter().encrypt(Me.tempEmail),
                            Formatter().encrypt(Me.tempPasswordOne), Me.accessToken, CurrentState.currentMode)

                        // New instances, built after the login, carry the new token.
                        val startReturns = if (CurrentState.currentMode == "sw")
                            RequestsUser().startSWRegistration(this)
                        else
                            RequestsUser().startHORegistration(this)
                        val startStatus = startReturns.first() as Boolean
                        val startMessage = startReturns.last() as String

                        if (startStatus) {
                            regMainScroll.visibility = View.GONE
                            fragmentManager
                                .beginTransaction()
                                .replace(R.id.main_content, BO4RegEmailScreen())
                                .commit()
                        } else {
                            Toast.makeText(this, startMessage, Toast.LENGTH_LONG).show()
                            MyToolbar().removeProgressBar(this)
                        }
                    } else {
                        Toast.makeText(this, authMessage, Toast.LENGTH_LONG).show()
                        MyToolbar().removeProgressBar(this)
                    }
                } else {
                    Toast.makeText(this, createUserMessage, Toast.LENGTH_LONG).show()
                    MyToolbar().removeProgressBar(this)
                }
            }
        }
    }

    /**
     * Opens the first registration step that Me shows as not done. The address step also covers
     * the SydeWyrker terms and billing steps, which run inside BO6RegAddressScreen.
     */
    private fun resumeRegistration() {
        if (!Me.emailVerified) {
            fragmentManager.beginTransaction().replace(R.id.main_content, BO4RegEmailScreen()).commit()
        } else if (!Me.phoneVerified) {
            fragmentManager.beginTransaction().replace(R.id.main_content, BO5RegPhoneScreen()).commit()
        } else if (Me.addressLineOne == "" ||
            (CurrentState.currentMode == "sw" && !Me.providerAccountConfigured)) {
            startActivity(Intent(this, BO6RegAddressScreen::class.java))
        } else if (Me.profilePhotoURL == "") {
            startActivity(Intent(this, BO9RegAboutMeScreen::class.java))
        } else {
            // Every step is done but the registration is not completed; the invite code screen
            // completes it.
            fragmentManager.beginTransaction().replace(R.id.main_content, BO10RegInviteCodeScreen()).commit()
        }
    }

    /**
     * Only the terms screens are on the back stack. Popping the last of them shows the form again;
     * with nothing to pop, the screen closes.
     */
    override fun onBackPressed() {
        if (fragmentManager.backStackEntryCount > 0) {
            if (fragmentManager.backStackEntryCount == 1) {
                findViewById<FrameLayout>(R.id.bo_main_container).visibility = View.GONE
                CurrentState.currentScreen = screenName
            }
            fragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    // The up arrow, also added by BO2RegAboutScreen, behaves like Back
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
