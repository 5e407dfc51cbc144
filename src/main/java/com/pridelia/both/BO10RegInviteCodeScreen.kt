/*
 * Shows the last registration step: it greets the user, takes an invite code, and once the code is
 * accepted completes registration as a SydeWyrker or a Home Owner. The path is chosen by
 * CurrentState.currentMode, where "sw" means SydeWyrker and any other value means Home Owner.
 * onCreateView reads the profile, fills in the texts and wires the listeners, and works out the
 * mode-based screen name. onViewCreated runs afterwards and applies that name as the activity
 * title and as CurrentState.currentScreen. On the button path, each request result is read as a
 * Boolean success flag first and an error message last.
 */
package com.pridelia.both

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestsUser

class BO10RegInviteCodeScreen: Fragment() {
    /**
     * A var because onCreateView replaces it with a mode-based name; "Beta Invite" is only the
     * name recorded before that happens.
     */
    private var screenName = "Beta Invite"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bo_10_reg_invite_code, container, false)

        // At this point screenName still holds "Beta Invite"; onViewCreated later overwrites
        // currentScreen with the mode-based name.
        CurrentState.currentScreen = screenName

        val txtInviteTitle = rootView.findViewById<TextView>(R.id.txtInviteTitle)
        val txtInviteSummary = rootView.findViewById<TextView>(R.id.txtInviteSummary)
        val txtInviteCode = rootView.findViewById<EditText>(R.id.txtInviteCode)
        val btnGetStarted = rootView.findViewById<Button>(R.id.btnGetStarted)

        // Hide the toolbar progress bar
        MyToolbar().removeProgressBar(activity)

        // An unset or unknown mode falls into the Home Owner branch, so "ho" or null both give
        // "Home Owner Registration".
        screenName = if (CurrentState.currentMode == "sw") {
            "SydeWyrker Registration"
        } else {
            "Home Owner Registration"
        }

        // Perform requisite network requests
        // The result holds a Boolean success flag first and an error message last; both are read
        // straight after the call.
        val meGETReturns = RequestsUser().meGETRequest(activity)

        // A failed profile fetch only shows a toast and setup carries on, so the greeting below
        // still uses whatever Me.firstName holds.
        if (!(meGETReturns.first() as Boolean)) {
            val errMsg = meGETReturns.last() as String
            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()
        }

        if (CurrentState.currentMode == "sw"){
            txtInviteSummary.text = getText(R.string.ivit_sw_tvw_summary)
        } else {
            txtInviteSummary.text = getText(R.string.ivit_ho_tvw_summary)
        }

        val welcomeMessage = "Congratulations, you're all set ${Me.firstName}!"
        txtInviteTitle.text = welcomeMessage

        // Tapping the summary opens the lifecycle screen as a separate activity; the summary is
        // made clickable for this.
        txtInviteSummary.isClickable = true
        txtInviteSummary.setOnClickListener {
            startActivity(Intent(activity, BOLifeCycleScreen::class.java))
        }

        btnGetStarted.setOnClickListener {
            val betaCode = txtInviteCode.text.toString()

            // Only an exactly empty field is rejected here; a code made only of spaces is still
            // sent to the server.
            if (betaCode == ""){ // Don't even bother making the request
                Toast.makeText(activity, "A beta code is required to get started.", Toast.LENGTH_LONG).show()
            } else {
                // Start the progress bar animation
                MyToolbar().displayProgressBar(activity)

                // Let's see if the beta code works
                val betaCodeReturns = RequestsUser().betaAccessCodePOSTRequest(activity, betaCode)

                // The progress bar shown above is cleared on every failure branch, but not when
                // registration succeeds and the next screen opens.
                if (betaCodeReturns.first() as Boolean){
                    if (CurrentState.currentMode == "sw") {
                        // Since beta code worked, let's register this user with the full registration as a SydeWyrker
                        val completeSWReturns = RequestsUser().completeSWRegistration(activity)

                        // On success the user goes to BONavigationDrawer; on failure the message
                        // is shown and the bar is cleared so the code can be tried again.
                        if (completeSWReturns.first() as Boolean){
                            startActivity(Intent(activity, BONavigationDrawer::class.java))
                        } else {
                            val errMsg = completeSWReturns.last() as String
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()
                            MyToolbar().removeProgressBar(activity)
                        }
                    } else {
                        // Since beta code worked, let's register this user with the full registration as a Home Owner
                        val completeHOReturns = RequestsUser().completeHORegistration(activity)

                        if (completeHOReturns.first() as Boolean){
                            startActivity(Intent(activity, BONavigationDrawer::class.java))
                        } else {
                            val errMsg = completeHOReturns.last() as String
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()
                            MyToolbar().removeProgressBar(activity)
                        }
                    }
                } else {
                    // The invite code was rejected, so neither registration request is sent.
                    val errMsg = betaCodeReturns.last() as String
                    Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()

                    // Since things didn't work out, halt the progress bar animation
                    MyToolbar().removeProgressBar(activity)
                }
            }
        }

        return rootView
    }

    /**
     * This runs after onCreateView, so screenName already holds the mode-based name when it is
     * applied here.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }
}
