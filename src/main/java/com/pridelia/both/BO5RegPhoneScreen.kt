/*
 * Runs the phone step of registration. The user enters a number, which is sent with the stored
 * name and email in a setup request. The user then enters the code received by text, and a
 * verified code opens the address screen as a new activity. Request results are read as lists with
 * a Boolean success flag first and a message string last. As on the email screen, onCreateView
 * picks a mode-specific screen name that onViewCreated puts in the title and CurrentState.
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

class BO5RegPhoneScreen : Fragment() {
    /**
     * Replaced in onCreateView by a name that depends on the mode; onViewCreated then uses that
     * replaced value.
     */
    private var screenName = "Verify Your Phone Number"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bo_5_reg_phone,container,false)
        CurrentState.currentScreen = screenName

        val txtStep = view.findViewById<TextView>(R.id.txtStep)
        val txtPhoneNumber = view.findViewById<EditText>(R.id.txtPhoneNumber)
        val txtPhoneCode = view.findViewById<EditText>(R.id.txtPhoneCode)
        val btnSendPhoneCode = view.findViewById<Button>(R.id.btnSendPhoneCode)
        val btnVerifyPhone = view.findViewById<Button>(R.id.btnVerifyPhone)

        val myToolbar = MyToolbar()
        // Removes the bar the email screen left showing when it replaced itself with this
        // fragment.
        myToolbar.removeProgressBar(activity)

        // Mode "sw" shows four steps left; every other mode shows two.
        if(CurrentState.currentMode == "sw"){
            screenName = "SydeWyrker Registration"
            txtStep.text = getString(R.string.regn_bo_tvw_4_steps_left)
        }else{
            screenName = "Home Owner Registration"
            txtStep.text = getString(R.string.regn_bo_tvw_2_steps_left)
        }

        /* --- get current user object information --- */
        val meGETReturns = RequestsUser().meGETRequest(activity)
        // Refreshes the Me fields used in the setup request; a failure only shows a toast.
        val meGETStatus = meGETReturns.first() as Boolean
        val meGETMessage = meGETReturns.last() as String
        if(!meGETStatus){
            Toast.makeText(activity, meGETMessage, Toast.LENGTH_LONG).show()
        }
        /* --- ---------------------------------------------- --- */

        /* --- send phone number to backend to get verification code --- */
        btnSendPhoneCode.setOnClickListener {
            val phoneNumber = txtPhoneNumber.text.toString()
            // Only an exactly empty field is rejected.
            if(phoneNumber == ""){
                Toast.makeText(activity, "A phone number is required.", Toast.LENGTH_LONG).show()
            }else{
                MyToolbar().displayProgressBar(activity)

                // The number goes out through the same setup request the email screen used, with
                // the typed number in place of the stored one. Only the status is read; the
                // returned message is never shown.
                val dataItem = RequestsUser().setupMePUTRequest(activity, Me.firstName,
                    Me.lastName, Me.email, phoneNumber)
                val status = dataItem.first() as Boolean

                // Both outcomes hide the bar before showing a fixed message.
                if(status){
                    MyToolbar().removeProgressBar(activity)
                    Toast.makeText(activity, "A verification text has been sent.", Toast.LENGTH_LONG).show()
                }else{
                    MyToolbar().removeProgressBar(activity)
                    Toast.makeText(activity, "A verification text could not be sent.", Toast.LENGTH_LONG).show()
                }
            }
        }

        /* --- send phone verification code to backend for verification --- */
        btnVerifyPhone.setOnClickListener {
            val phoneCode = txtPhoneCode.text.toString()
            // A code made of spaces is not caught and still goes to the backend.
            if(phoneCode == ""){
                Toast.makeText(activity, "You must enter the phone code.", Toast.LENGTH_LONG).show()
            }else{
                MyToolbar().displayProgressBar(activity)

                val verifyReturns = RequestsUser().verifyPhonePOSTRequest(activity, phoneCode)
                val verifyStatus = verifyReturns.first() as Boolean
                val verifyMessage = verifyReturns.last() as String
                // The backend message is shown whatever the status.
                Toast.makeText(activity, verifyMessage, Toast.LENGTH_LONG).show()

                if(verifyStatus){
                    // The address screen starts as a new activity rather than a fragment swap, and
                    // the bar is not hidden on this path.
                    startActivity(Intent(activity, BO6RegAddressScreen::class.java))
                }else{
                    MyToolbar().removeProgressBar(activity)
                }
            }
        }
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.setTitle(screenName)
        CurrentState.currentScreen = screenName
    }
}
