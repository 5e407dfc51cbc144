/*
 * Builds the settings screen as a fragment: it inflates the layout, requests the signed-in user's
 * data, then shapes the buttons from CurrentState.currentMode and the Me permission flags. Each
 * button handler shows the toolbar progress bar and starts another activity, and onResume removes
 * that bar when the user comes back. The mode switch writes "sw" or "ho" into both
 * CurrentState.currentMode and Me.sydewyrkerMode, saves it with the credentials, and relabels the
 * payment button. The payment handler later reads that label to pick its target screen.
 * onViewCreated publishes the screen name as the title and as CurrentState.currentScreen.
 */
package com.pridelia.both

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SaveSharedPreference
import com.pridelia.homeowner.HOPaymentOptionsScreen
import com.pridelia.requests.RequestsUser
import com.pridelia.sydewyrker.SWBecomeHomeownerScreen
import com.pridelia.sydewyrker.SWDepositAccountScreen
import com.pridelia.sydewyrker.SWTermsAgreementScreen

// The UI layout which shows the available options for the user to choose from.
class BOSettingsScreen: Fragment() {

    /**
     * Used both as the activity title and as the CurrentState.currentScreen value in
     * onViewCreated.
     */
    private val screenName = "Settings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.bo_settings, container, false)

        val myToolbar = MyToolbar()
        // Clears any progress bar still showing, since the buttons below display one before
        // leaving for another screen.
        myToolbar.removeProgressBar(activity)

        val btnEditProfile = view.findViewById<Button>(R.id.btnEditProfile)
        val btnAddresses = view.findViewById<Button>(R.id.btnAddresses)
        val btnAbout = view.findViewById<Button>(R.id.btnAbout)
        val btnLeaveFeedback = view.findViewById<Button>(R.id.btnLeaveFeedback)
        val btnPaymentOptions = view.findViewById<Button>(R.id.btnPaymentOptions)
        val btnReferFriend = view.findViewById<Button>(R.id.btnReferFriend)
        val btnSignUp = view.findViewById<Button>(R.id.btnSignUp)
        val btnSignOut = view.findViewById<Button>(R.id.btnSignOut)

        val swtSWMode = view.findViewById<Switch>(R.id.swtSWMode)

        // line2 is shown and hidden together with btnAddresses, and line8 together with btnSignUp.
        val line2 = view.findViewById<View>(R.id.line2)
        val line8 = view.findViewById<View>(R.id.line8)

        val requestUser = RequestsUser()

        // Perform a GET request to retrieve the authenticated user's information
        requestUser.meGETRequest(activity)

        // In "sw" mode the payment button is relabelled and the addresses button and line2 are
        // hidden. The switch listener repeats these same three changes on a switch to "sw" and
        // undoes them on a switch to "ho".
        if (CurrentState.currentMode == "sw") {
            btnPaymentOptions.text = getText(R.string.stgs_bo_btn_payment_method_sw)
            btnAddresses.visibility = View.GONE
            line2.visibility = View.GONE
        }

        // The mode switch appears only for users who can both post and accept jobs. The sign-up
        // offer appears only for homeowner-only users who finished homeowner registration, with
        // the mode either "ho" or not yet set, and, labelled for becoming a homeowner, for
        // SydeWyrker-only users who finished SydeWyrker registration, with the mode "sw".
        if (Me.canPostJobs && Me.canAcceptJobs) {
            swtSWMode.visibility = View.VISIBLE
        }
        else if ((CurrentState.currentMode == "ho" && Me.completedHomeownerReg && Me.canPostJobs && !Me.canAcceptJobs)
            || (CurrentState.currentMode == "" && Me.completedHomeownerReg && Me.canPostJobs && !Me.canAcceptJobs)) { // only run if currentMode is ho or not yet set
            btnSignUp.visibility = View.VISIBLE
            line8.visibility = View.VISIBLE
            btnSignUp.text = getText(R.string.stgs_bo_btn_sign_up_as_sw).toString()
        }
        else if (CurrentState.currentMode == "sw" && Me.completedSydewyrkerReg && Me.canAcceptJobs && !Me.canPostJobs) {
            btnSignUp.visibility = View.VISIBLE
            line8.visibility = View.VISIBLE
            btnSignUp.text = getText(R.string.stgs_bo_btn_sign_up_as_ho).toString()
        }

        // Every button handler follows one pattern: show the progress bar on a fresh MyToolbar,
        // then start an activity. onResume removes the bar once this screen is shown again.
        btnEditProfile.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                startActivity(Intent(activity, BOViewProfileScreen::class.java))
            }
        })

        btnAddresses.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                startActivity(Intent(activity, BOSavedAddressesScreen::class.java))
            }
        })

        btnAbout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                startActivity(Intent(activity, BOAboutScreen::class.java))
            }
        })

        // Open the deposit account screen in Sydewyrker mode, otherwise the payment options screen
        btnPaymentOptions.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)

                // The label doubles as the mode record here. It holds the sw text only when it was
                // set in "sw" mode, either at creation or by the switch, so comparing the text
                // picks the same screen as checking the mode would.
                if (btnPaymentOptions.text == getText(R.string.stgs_bo_btn_payment_method_sw))
                    startActivity(Intent(activity, SWDepositAccountScreen::class.java))
                else
                    startActivity(Intent(activity, HOPaymentOptionsScreen::class.java))
            }
        })

        btnLeaveFeedback.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                startActivity(Intent(activity, BOLeaveFeedbackScreen::class.java))
            }
        })

        btnReferFriend.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                startActivity(Intent(activity, BOReferFriendScreen::class.java))
            }
        })

        btnSignUp.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                // The button is offered in "sw" mode only to a SydeWyrker-only user.
                if (CurrentState.currentMode == "sw")
                    startActivity(Intent(activity, SWBecomeHomeownerScreen::class.java))
                else
                    startActivity(Intent(activity, SWTermsAgreementScreen::class.java))
            }
        })

        btnSignOut.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val myToolbar = MyToolbar()
                myToolbar.displayProgressBar(activity)
                // Credentials are cleared before the navigation drawer activity is started again,
                // so the stored login is gone by the time it opens.
                SaveSharedPreference.clearCredentials(activity) // Clear user credentials

                startActivity(Intent(activity, BONavigationDrawer::class.java))
                Toast.makeText(activity, "Signed Out.", Toast.LENGTH_SHORT).show()
            }
        })

        // If this is the Sydewyrker side, show the toggle button in the "On" position
        if (CurrentState.currentMode == "sw") {
            // This runs before the change listener is attached below, so the initial toggle only
            // moves the switch to match the current mode. It does not rewrite the mode, save
            // credentials or show a toast; attaching the listener first would make this toggle do
            // all three.
            if (!swtSWMode.isChecked) {
                swtSWMode.toggle()
            }
        }

        // Executed when toggle input is received. It will set the currentState appropriately
        swtSWMode.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (swtSWMode.isChecked) {
                    if (Me.canAcceptJobs) {
                        CurrentState.currentMode = "sw"
                        Me.sydewyrkerMode = "sw" // Role of the Signed In user right now is a Sydewyrker
                        // Stores the new mode alongside the username, password and access token,
                        // so the choice is saved and not only kept in memory.
                        SaveSharedPreference.setCredentials(activity, Me.username, Me.password, Me.accessToken, Me.sydewyrkerMode)
                        btnPaymentOptions.text = getText(R.string.stgs_bo_btn_payment_method_sw)
                        btnAddresses.visibility = View.GONE
                        line2.visibility = View.GONE
                        Toast.makeText(activity, "Sydewyrker mode", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "You are not signed up as a Sydewyrker.", Toast.LENGTH_SHORT).show()
                        // Reverting the switch fires this listener again with the switch
                        // unchecked, which runs the homeowner branch below.
                        swtSWMode.toggle()
                    }
                } else {
                    // Mirrors the branch above for switching off. It reverses the changes made for
                    // "sw" mode, or refuses and flips the switch back on, which re-enters the
                    // Sydewyrker branch.
                    if (Me.canPostJobs) {
                        CurrentState.currentMode = "ho"
                        Me.sydewyrkerMode = "ho" // Role of the Signed In user right now is a Homeowner
                        SaveSharedPreference.setCredentials(activity, Me.username, Me.password, Me.accessToken, Me.sydewyrkerMode)
                        btnPaymentOptions.text = getText(R.string.stgs_bo_btn_payment_method_ho)
                        btnAddresses.visibility = View.VISIBLE
                        line2.visibility = View.VISIBLE
                        Toast.makeText(activity, "Homeowner mode", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "You are not signed up as a Homeowner.", Toast.LENGTH_SHORT).show()
                        swtSWMode.toggle()
                    }
                }
            }
        })

        return view
    }

    /**
     * Runs each time the fragment comes back into view, including on return from any screen opened
     * by the buttons, so the progress bar they showed is removed.
     */
    override fun onResume() {
        val myToolbar = MyToolbar()
        myToolbar.removeProgressBar(activity)
        super.onResume()
    }

    /**
     * Sets the title and CurrentState.currentScreen each time the view is created. Back handling
     * elsewhere, such as BOSignUpScreen.onBackPressed, compares currentScreen with its own screen
     * name.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }
}
