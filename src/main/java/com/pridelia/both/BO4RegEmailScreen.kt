/*
 * Runs the email verification step of registration. It loads the current user and shows the
 * address the code was sent to. The user can ask for the code again. Once a code is verified, it
 * sends the stored name, email and earlier phone number to the backend, then moves to the phone
 * screen. Each request result is read as a list whose first element is a Boolean success flag and
 * whose last element is a message string. onCreateView picks a screen name from
 * CurrentState.currentMode, and onViewCreated later puts that name in the title and CurrentState.
 */
package com.pridelia.both

import android.app.Fragment
import android.os.Bundle
import android.text.Html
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

class BO4RegEmailScreen : Fragment() {
    /**
     * Starts as a generic name and is replaced in onCreateView by a mode-specific one.
     * onViewCreated runs afterwards, so the title shows the replaced value.
     */
    private var screenName = "Verify Your Email Address"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bo_4_reg_email,container,false)
        // This records the generic name for now; onViewCreated overwrites it with the
        // mode-specific name.
        CurrentState.currentScreen = screenName

        val txtStep = view.findViewById<TextView>(R.id.txtStep)
        val txtEmailCode = view.findViewById<EditText>(R.id.txtEmailCode)
        val txtEmailCodeExplanation = view.findViewById<TextView>(R.id.txtEmailCodeExplanation)
        val btnResendEmailCode = view.findViewById<Button>(R.id.btnResendEmailCode)
        val btnVerifyEmail = view.findViewById<Button>(R.id.btnVerifyEmail)

        val myToolbar = MyToolbar()
        // Clears any progress bar left showing by the screen that navigated here.
        myToolbar.removeProgressBar(activity)

        // Only the exact mode "sw" gets the longer step count. Any other value, including an unset
        // one, follows the home owner flow.
        if(CurrentState.currentMode == "sw"){
            screenName = "SydeWyrker Registration"
            txtStep.text = getString(R.string.regn_bo_tvw_5_steps_left)
        }else{
            screenName = "Home Owner Registration"
            txtStep.text = getString(R.string.regn_bo_tvw_3_steps_left)
        }

        /* --- get current user object information --- */
        val meGETReturns = RequestsUser().meGETRequest(activity)
        // Refreshes Me, which the email text and the setup request read below. On failure only a
        // toast is shown, and the screen still loads with whatever Me already holds.
        val meGETStatus = meGETReturns.first() as Boolean
        val meGETMessage = meGETReturns.last() as String
        if(!meGETStatus){
            Toast.makeText(activity, meGETMessage, Toast.LENGTH_LONG).show()
        }
        /* --- ---------------------------------------------- --- */

        /* --- email code --- */
        val emailHtml = "It's important that we have the correct email address so that we can " +
                "contact you if necessary. We sent an email verification code to <b>${Me.email}</b>. " +
                "Please enter the code from the email to continue. If you don't seem to receive the " +
                "email, please check your spam and junk folders as they may have ended up in there."
        // fromHtml renders the bold tag around the address; Me.email is placed into the markup as
        // it is.
        txtEmailCodeExplanation.text = Html.fromHtml(emailHtml)
        btnResendEmailCode.setOnClickListener {
            val resendReturns = RequestsUser().sendVerificationEmailPOSTRequest(activity)
            // The resend message is shown whether or not the request succeeded.
            val resendMsg = resendReturns.last() as String
            Toast.makeText(activity, resendMsg, Toast.LENGTH_LONG).show()
        }

        /* --- send email code to backend for verification --- */
        btnVerifyEmail.setOnClickListener {
            val emailCode = txtEmailCode.text.toString()
            // Only a completely empty field is rejected; a code made of spaces still goes to the
            // backend.
            if(emailCode == "") {
                Toast.makeText(activity, "You must enter the email code.", Toast.LENGTH_LONG).show()
            }else{
                MyToolbar().displayProgressBar(activity)

                val verifyEmailReturns = RequestsUser().verifyEmailPOSTRequest(activity, emailCode)
                val verifyEmailStatus = verifyEmailReturns.first() as Boolean
                val verifyEmailMsg = verifyEmailReturns.last() as String
                // The verify message is toasted on both success and failure.
                Toast.makeText(activity, verifyEmailMsg, Toast.LENGTH_LONG).show()

                if(verifyEmailStatus){
                    // it was a success

                    /* --- User verified email, so now we can send the phone number from an earlier step --- */
                    val setupReturns = RequestsUser().setupMePUTRequest(activity, Me.firstName, Me.lastName,
                        Me.email, CurrentState.tempPhone)
                    // This request is needed because the phone number from the earlier step was
                    // only held in CurrentState.tempPhone. Name and email are sent again unchanged
                    // from Me.
                    val setupStatus = setupReturns.first() as Boolean
                    val setupMessage = setupReturns.last() as String

                    if(setupStatus){
                        // The progress bar stays up on this path; BO5RegPhoneScreen removes it in
                        // its own onCreateView.
                        fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.animator.slide_right, 0)
                            .replace(R.id.main_content, BO5RegPhoneScreen())
                            .commit()
                    }else{
                        // Failure paths hide the bar here, since no next screen will do it.
                        Toast.makeText(activity, setupMessage, Toast.LENGTH_LONG).show()
                        MyToolbar().removeProgressBar(activity)
                    }
                }else{
                    MyToolbar().removeProgressBar(activity)
                }
            }
        }
        return view
    }

    /**
     * Runs after onCreateView, so screenName already holds the mode-specific name when it becomes
     * the title and current screen.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.setTitle(screenName)
        CurrentState.currentScreen = screenName
    }
}
