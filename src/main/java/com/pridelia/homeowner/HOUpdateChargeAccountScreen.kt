/*
 * Collects card details in Stripe's CardInputWidget, turns them into a Stripe token and sends only
 * the token id to the server as the user's card. On opening, the user's record is fetched through
 * RequestsUser, and a toast appears only if that fetch fails. Tapping Update rejects incomplete
 * card data at once. Otherwise it shows the progress bar and asks Stripe for a token using the key
 * returned by Formatter().decrypt(Global.stripeKey). The asynchronous callback then posts the
 * token, fetches the user again after a successful add, and opens BONavigationDrawer once both
 * calls succeed. Token errors and failed adds remove the progress bar and show a message.
 */
package com.pridelia.homeowner

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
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

class HOUpdateChargeAccountScreen : AppCompatActivity(){

    private val screenName = "Add Charge Account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_update_charge_account)

        CurrentState.currentScreen = screenName
        val btnUpdate = findViewById<Button>(R.id.btnUpdate)
        val cardInputWidget = findViewById<CardInputWidget>(R.id.cardInfoWidget)

        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)
        // END TOOLBAR

        btnUpdate.requestFocus()

        // This runs as soon as the screen opens, before any card input; on success nothing is
        // shown.
        val request = RequestsUser().meGETRequest(this)
        val success = request.first() as Boolean
        val message = request.last() as String

        // MESSAGE IF IT WORKED OR NOT
        if(!success)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        // SWITCHES TO NEXT SCREEN
        btnUpdate.setOnClickListener {
            // Create card object
            val card = cardInputWidget.card
            // The widget's card is null when the entered data does not form a valid card, so no
            // token is requested and the progress bar is never shown.
            if(card == null){
                Toast.makeText(this,"Invalid Card Data", Toast.LENGTH_LONG).show()
            } else {
                MyToolbar().displayProgressBar(this)
                // Create token -a Stripe thing-.
                val stripe = Stripe(this, Formatter().decrypt(Global.stripeKey))
                // createToken reports back through the callback object, so the server request
                // starts only after Stripe answers. This screen passes only token.id to the
                // server, never the card fields.
                stripe.createToken(
                    card,
                    object : TokenCallback {
                        // Inside the callback, plain this is the TokenCallback object, so the
                        // activity is referenced as this@HOUpdateChargeAccountScreen.
                        override fun onSuccess(token: Token) {
                            val cardToken = token.id
                            val request = RequestsUser().addCreditCardPOSTRequest(this@HOUpdateChargeAccountScreen, cardToken)
                            val success = request.first() as Boolean
                            val message = request.last() as String

                            if(success){
                                // The user record is fetched again after a successful add. The
                                // add-card message is toasted whatever this fetch returns, but
                                // navigation happens only when the fetch also succeeds.
                                val meRequest = RequestsUser().meGETRequest(this@HOUpdateChargeAccountScreen)
                                val meSuccess = meRequest.first() as Boolean
                                // MESSAGE IF IT WORKED OR NOT
                                Toast.makeText(this@HOUpdateChargeAccountScreen, message, Toast.LENGTH_LONG).show()
                                if(meSuccess){
                                    val intent = Intent(this@HOUpdateChargeAccountScreen, BONavigationDrawer::class.java)
                                    startActivity(intent)
                                }
                            } else {
                                // A failed add keeps the user on this screen with the widget still
                                // filled, so they can correct the card and try again.
                                MyToolbar().removeProgressBar(this@HOUpdateChargeAccountScreen)
                                Toast.makeText(this@HOUpdateChargeAccountScreen, message, Toast.LENGTH_LONG).show()
                            }
                        }

                        // A Stripe tokenization failure never reaches the server; the exception's
                        // localized message is shown.
                        override fun onError(error: Exception) {
                            // error updating card
                            MyToolbar().removeProgressBar(this@HOUpdateChargeAccountScreen)
                            Toast.makeText(this@HOUpdateChargeAccountScreen, error.localizedMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }

        }
        // END SWITCHES TO NEXT SCREEN
    }

    override fun onResume() {
        // Clears a progress bar left from an earlier attempt when the screen comes back into view.
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The progress bar is cleared for any menu item, but only the Up arrow finishes the
        // activity; item!! throws if the item is null.
        MyToolbar().removeProgressBar(this)
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
