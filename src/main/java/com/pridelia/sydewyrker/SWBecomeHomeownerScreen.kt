/*
 * Collects card details for a user becoming a homeowner, turns them into a Stripe token and sends
 * that token's ID to the backend as payment info. On entry it calls meGETRequest once and only
 * reports a failure. The button handler runs createToken, whose callback sends
 * paymentInfoPUTRequest and, if that succeeds, a second meGETRequest before opening
 * BONavigationDrawer. Each request result is read as a list whose first element is a Boolean
 * success flag and whose last is a String message. The progress bar shown on the button press is
 * cleared on a token error, on a failed PUT, and by onResume, onBackPressed and the up arrow.
 */
package com.pridelia.sydewyrker

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast

import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.both.BONavigationDrawer
import com.pridelia.requests.RequestsUser

class SWBecomeHomeownerScreen : AppCompatActivity() {

    private val screenName = "Sign Up as a Homeowner"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_become_homeowner)
        CurrentState.currentScreen = screenName

        val updateBtn = findViewById<Button>(R.id.btnUpdate)
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInfoWidget)
        val toolbar = findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // Make so card input widget not initially focused
        updateBtn.requestFocus()

        // Get user data upon entry into this activity
        val meGETRequestResponse = RequestsUser().meGETRequest(this)
        // The first element is cast to Boolean and the last to String, so a response of any other
        // shape throws ClassCastException here.
        val meGETRequestSuccess = meGETRequestResponse.first() as Boolean
        val meGETRequestMessage = meGETRequestResponse.last() as String
        // If response unsuccessful, alert user
        if (!meGETRequestSuccess) {
            Toast.makeText(this, meGETRequestMessage, Toast.LENGTH_LONG).show()
        }

        updateBtn.setOnClickListener {
            // The widget returns a null card when the entry is incomplete or invalid, so no token
            // is requested in that case.
            val card = cardInputWidget.card
            if (card == null) {
                Toast.makeText(this, "Invalid Card Data", Toast.LENGTH_LONG).show()
            } else {
                // The bar stays up while the token and backend calls run; both failure paths below
                // remove it, but the success path does not.
                MyToolbar().displayProgressBar(this)
                // A new Stripe instance is built on each press, keyed with Global.stripeKey after
                // Formatter().decrypt.
                val stripe =
                        Stripe(
                                this,
                                (Formatter().decrypt(Global.stripeKey))
                        )

                stripe.createToken(
                        card,
                        object : TokenCallback {

                            override fun onSuccess(token: Token) {
                                // Piece together this data to submit to the backend
                                val tokenID = token.id

                                // Only the token ID goes to the backend;
                                // this@SWBecomeHomeownerScreen is needed because plain this here
                                // refers to the TokenCallback object.
                                val paymentInfoPUTRequestResponse = RequestsUser().paymentInfoPUTRequest(this@SWBecomeHomeownerScreen, tokenID)
                                val paymentInfoPUTRequestSuccess = paymentInfoPUTRequestResponse.first() as Boolean
                                val paymentInfoPUTRequestMessage = paymentInfoPUTRequestResponse.last() as String

                                // Check request response
                                if (paymentInfoPUTRequestSuccess) {
                                    // Check if getMe response successful
                                    val meRequestResponse = RequestsUser().meGETRequest(this@SWBecomeHomeownerScreen)
                                    // Only the success flag of this refresh is read; the toast
                                    // below shows the PUT's message, not this one.
                                    val meRequestSuccess = meRequestResponse.first() as Boolean

                                    // Display the response message
                                    Toast.makeText(this@SWBecomeHomeownerScreen, paymentInfoPUTRequestMessage, Toast.LENGTH_LONG).show()

                                    // Then go to the navigation drawer
                                    if (meRequestSuccess) {
                                        // Navigation happens only when both the PUT and the
                                        // refresh succeed; a failed refresh leaves the user on
                                        // this screen after the PUT's toast.
                                        startActivity(Intent(this@SWBecomeHomeownerScreen, BONavigationDrawer::class.java))
                                    }
                                } else {
                                    MyToolbar().removeProgressBar(this@SWBecomeHomeownerScreen)
                                    // Display the error message
                                    Toast.makeText(this@SWBecomeHomeownerScreen, paymentInfoPUTRequestMessage, Toast.LENGTH_LONG).show()
                                }
                            }

                            override fun onError(error: Exception) {
                                MyToolbar().removeProgressBar(this@SWBecomeHomeownerScreen)
                                // Stripe reports token failures here, and the exception's
                                // localized message is shown as is.
                                Toast.makeText(this@SWBecomeHomeownerScreen, error.localizedMessage , Toast.LENGTH_LONG).show()
                            }
                        }
                )

            }

        }

    }

    // Remove progress bar from back arrow
    override fun onResume() {
        // Clears a bar left from the button press when the user returns to this activity.
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    // Remove progress bar from back button press
    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    // Make back arrow work
    // Remove progress bar from back button press
    // Didn't use onBackPressed since the menuitem doesn't call that
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)

        // A null item throws NullPointerException; any item other than home is passed only to the
        // superclass, after the bar has already been cleared.
        if (item == null) throw NullPointerException()
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
