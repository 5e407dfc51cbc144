/*
 * Collects a routing number, account number and holder name, turns them into a Stripe bank account
 * token, and posts only that token id to the backend as billing info. onCreateView loads the
 * current user, wires the Next button, and the Stripe TokenCallback then picks the next screen
 * from the back stack. screenName is shared by onCreateView and onViewCreated. It is changed
 * between the two calls, so the value recorded at inflation differs from the title set afterwards.
 */
package com.pridelia.both

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.pridelia.requests.RequestsUser
import com.pridelia.sydewyrker.SWDepositAccountScreen

class BO8RegSWBillingScreen : Fragment() {

    /**
     * Starts as the billing title and is recorded as the current screen at inflation, then
     * replaced before onViewCreated reads it.
     */
    private var screenName = "Add Your Billing Information"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.bo_8_reg_sw_billing, container, false)
        CurrentState.currentScreen = screenName
        val txtRoutingNumber = v.findViewById<EditText>(R.id.txtRoutingNumber)
        val txtAccountNumber = v.findViewById<EditText>(R.id.txtAccountNumber)
        val txtAccountHolderName = v.findViewById<EditText>(R.id.txtAccountHolderName)
        val btnNext = v.findViewById<Button>(R.id.btnNext)

        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        MyToolbar().removeProgressBar(activity)
        // onViewCreated runs after onCreateView returns, so both the title and
        // CurrentState.currentScreen end up with this value, overwriting the one recorded above.
        screenName = "SydeWyrker Registration"

        // Populate user's info
        val requestsUser = RequestsUser()
        val resultGet = requestsUser.meGETRequest(activity)
        // The request result holds a Boolean success flag first and a message last; a failed load
        // only shows the message, and the form stays usable.
        val successGet = resultGet.first() as Boolean
        val messageGet = resultGet.last() as String
        if (!successGet) {
            Toast.makeText(activity, messageGet, Toast.LENGTH_LONG).show()
        }

        btnNext.setOnClickListener {

            // Save bank account
            MyToolbar().displayProgressBar(activity)
            val routingNumber = txtRoutingNumber.text.toString()
            val accountNumber = txtAccountNumber.text.toString()
            val accountHolderName = txtAccountHolderName.text.toString()
            // The raw account and routing numbers go only to Stripe, with country fixed to "US"
            // and currency to "USD"; the backend receives just the resulting token id.
            val bankAccountParams = BankAccount(accountNumber, "US", "USD", routingNumber)
            bankAccountParams.accountHolderName = accountHolderName
            bankAccountParams.accountHolderType = "Individual"
            // The key kept in Global is passed through Formatter().decrypt on each click before
            // Stripe is built with it.
            val stripe = Stripe(activity, Formatter().decrypt(Global.stripeKey))
            stripe.createBankAccountToken(bankAccountParams,
                    object : TokenCallback {
                       override fun onSuccess(token: Token) {
                           val bankToken = token.id
                           val requestsUser = RequestsUser()
                           val resultPosted = requestsUser.billingInfoPOSTRequest(activity, bankToken)
                           val successPost = resultPosted.first() as Boolean
                           val messagePost = resultPosted.last() as String
                           Toast.makeText(activity, messagePost, Toast.LENGTH_LONG).show()
                           if (successPost) {
                               val manager = activity.fragmentManager
                               // The next screen depends on the back stack. A top entry named
                               // "Deposit Account" leads to the deposit account screen. Any other
                               // top entry, or an empty back stack, continues registration on the
                               // About Me screen. With two entries, the top one is at index 1.
                               if (manager.backStackEntryCount > 0) {
                                   val topEntry = fragmentManager.getBackStackEntryAt(activity.fragmentManager.backStackEntryCount - 1)
                                   if (topEntry.name == "Deposit Account") {
                                       startActivity(Intent(activity, SWDepositAccountScreen::class.java))
                                   } else
                                       startActivity(Intent(activity, BO9RegAboutMeScreen::class.java))
                               } else
                                   startActivity(Intent(activity, BO9RegAboutMeScreen::class.java))
                           } else
                               MyToolbar().removeProgressBar(activity)
                       }
                       // Token creation failed, so nothing was posted; the error text is shown and
                       // the user can press Next again.
                       override fun onError(error: Exception) {
                           MyToolbar().removeProgressBar(activity)
                           Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_LONG).show()
                       }
            })
        }
        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the Title
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }
}
