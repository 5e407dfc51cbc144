/*
 * Shows a contact screen whose description text depends on whether the current mode is "sw". Its
 * Text and Call buttons pass CurrentState.jobConnectPhoneNumber to CallText, which opens the
 * device's messaging or dialing app.
 */
package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.pridelia.CallText
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R

class BOContactUserScreen : AppCompatActivity() {


    private val screenName = "Contact"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_contact_user)
        CurrentState.currentScreen = screenName
        MyToolbar().addBackArrow(this@BOContactUserScreen)
        val description = findViewById<View>(R.id.txtContactDescription) as TextView
        val btnText = findViewById<View>(R.id.btnText) as Button
        val btnCall = findViewById<View>(R.id.btnCall) as Button


        // Show the contact description that matches the current mode.
        if (CurrentState.currentMode == "sw") description.text = this.getText(R.string.cont_bo_tvw_sw_contact_description) else description.text = this.getText(R.string.cont_bo_tvw_ho_contact_description)


        /**
         * Opens the user's default messaging app to compose a message to the indicated phone number.
         */
        btnText.setOnClickListener {
            val callText = CallText()
            // This passes the Bundle captured from onCreate, which is null on a fresh start,
            // together with the number held in CurrentState when the button is clicked.
            callText.openDefaultTextApp(savedInstanceState, this@BOContactUserScreen, CurrentState.jobConnectPhoneNumber)
        }


        /**
         * Opens the user's default dialing app connected to the indicated phone number.
         */
        btnCall.setOnClickListener {
            val callText = CallText()
            // The call uses the same number and Bundle as the Text button.
            callText.openDefaultCallApp(savedInstanceState, this@BOContactUserScreen, CurrentState.jobConnectPhoneNumber)
        }


    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        // A null item throws here.
        val id = item!!.itemId


        // The toolbar home arrow closes this screen and returns to the one underneath.
        if (id == android.R.id.home) {
            finish()
        }


        return super.onOptionsItemSelected(item)


    }


}
