/*
 * Turns a routing number, account number and holder name into a Stripe bank account token and
 * sends that token's ID to the backend as billing info. On creation it sets up the toolbar and
 * fetches the current user, toasting any failure message. A click on update shows the progress
 * bar, and Stripe's tokenization then calls back into either onSuccess, which posts the token and
 * opens BONavigationDrawer when the backend accepts it, or onError. The progress bar is cleared on
 * the failure paths and on resume, back and toolbar item selection.
 */
package com.pridelia.sydewyrker

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Token
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.both.BONavigationDrawer
import com.pridelia.requests.RequestsUser

class SWUpdateDepositAccountScreen: AppCompatActivity(){

    private val screenName = "Update Deposit Account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_update_deposit_account)
        CurrentState.currentScreen = screenName
        val txtRoutingNumber = findViewById<EditText>(R.id.txtRoutingNumber)
        val txtAccountNumber = findViewById<EditText>(R.id.txtAccountNumber)
        val txtAccountHolderName = findViewById<EditText>(R.id.txtAccountHolderName)
        val btnUpdate = findViewById<Button>(R.id.btnUpdate)

        // Sets the Toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Adds the arrow to the toolbar
        MyToolbar().addBackArrow(this)

        val userRequestResponse = RequestsUser().meGETRequest(this)
        val success = userRequestResponse.first()
        val message = userRequestResponse.last()
        if(!(success as Boolean)){
            Toast.makeText(this, message as String, Toast.LENGTH_LONG).show()
        }


        btnUpdate.setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {

                MyToolbar().displayProgressBar(this@SWUpdateDepositAccountScreen)
                
                val routingNumber = txtRoutingNumber.text.toString()
                val accountNumber = txtAccountNumber.text.toString()
                val accountHolderName = txtAccountHolderName.text.toString()

                // Country and currency come from the fixed usAbv and usCurrency properties, and
                // the holder type comes from individual, so every account built here uses those
                // values.
                val bankAccountInformation = BankAccount(accountNumber, usAbv, usCurrency, routingNumber)
                bankAccountInformation.accountHolderName = accountHolderName
                bankAccountInformation.accountHolderType = individual
                
                // A new Stripe client is created on each click, using the key obtained by passing
                // Global.stripeKey through Formatter().decrypt.
                val stripe = Stripe(this@SWUpdateDepositAccountScreen, Formatter().decrypt(Global.stripeKey))

                // The raw bank details go only to Stripe; the backend receives just the returned
                // token ID.
                stripe.createBankAccountToken(bankAccountInformation, object: TokenCallback {
                    override fun onSuccess(bankToken: Token) {
                        val tokenID = bankToken.id

                        val billingInfoRequestResponse = RequestsUser().billingInfoPOSTRequest(this@SWUpdateDepositAccountScreen, tokenID)
                        val billingInfoSuccess = billingInfoRequestResponse.first()
                        val billingInfoMessage = billingInfoRequestResponse.last()
                        // The backend's message is toasted on both outcomes. Success opens the
                        // navigation drawer without finishing this screen, and failure only clears
                        // the progress bar so the form can be sent again.
                        Toast.makeText(this@SWUpdateDepositAccountScreen, billingInfoMessage as String, Toast.LENGTH_LONG).show()
                        if(billingInfoSuccess as Boolean){
                            val intent = Intent(this@SWUpdateDepositAccountScreen, BONavigationDrawer::class.java)
                            startActivity(intent)
                        } else {
                            MyToolbar().removeProgressBar(this@SWUpdateDepositAccountScreen)
                        }

                    }

                    // On a tokenizing failure Stripe's message is shown, no billing request is
                    // made, and the progress bar goes.
                    override fun onError(error: Exception) {
                        Toast.makeText(this@SWUpdateDepositAccountScreen, error.localizedMessage, Toast.LENGTH_LONG).show()
                        MyToolbar().removeProgressBar(this@SWUpdateDepositAccountScreen)
                    }
                })
            }
        })
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    /**
     * These properties are initialised when the activity is constructed, before onCreate runs, so
     * they are set before any click reads them.
     */
    val usAbv = "US"
    val usCurrency = "USD"
    val individual = "Individual"

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)

        // Checks which toolbar button was pressed
        val itemID = item!!.itemId
        // The home item finishes the activity, and the superclass still handles every item and
        // supplies the return value.
        when(itemID){
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
