/*
 * Builds the payment step of job creation. It loads the user's saved cards through RequestsUser
 * and lets the user pick either a saved card from a spinner or a new card typed into Stripe's
 * CardInputWidget, with an optional promo code. PaymentOptions supplies parallel lists (brandList,
 * lastFourList, cardIdList) that share one index, and every choice is written into the shared
 * CurrentState object. The fragment is then replaced by HO9JobSummaryScreen. New cards are
 * tokenized by Stripe asynchronously, so navigation for them happens only inside the token
 * callback.
 */
package com.pridelia.homeowner

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.PaymentOptions
import com.pridelia.R
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.requests.RequestsUser

/**
 * The view is rebuilt on every onCreateView, so widget references are locals captured by the
 * listeners rather than fields.
 */
class HO8JobPaymentMethodScreen : Fragment() {

    /**
     * Used both as the back stack entry name when moving to the summary and as
     * CurrentState.currentScreen, so back navigation and screen tracking share one label.
     */
    private val screenName = "Payment Method"
    private val screenTitle = "Job Creation"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ho_8_job_payment_method, container, false)
        val txtPromoCode = view.findViewById<EditText>(R.id.txtPromoCode)
        val btnViewJobSummary = view.findViewById<Button>(R.id.btnViewJobSummary)
        val btnTryPromoCode = view.findViewById<Button>(R.id.btnTryPromoCode)
        val cbxSavedCard = view.findViewById<CheckBox>(R.id.cbxSavedCard)
        val cbxNewCard = view.findViewById<CheckBox>(R.id.cbxNewCard)
        val cbxSaveNewCard = view.findViewById<CheckBox>(R.id.cbxSaveNewCard)
        val llSavedCard = view.findViewById<LinearLayout>(R.id.llSavedCard)
        val llNewCard = view.findViewById<LinearLayout>(R.id.llNewCard)
        val line1 = view.findViewById<View>(R.id.line1)
        val spnPaymentMethod = view.findViewById<Spinner>(R.id.spnPaymentMethod)
        val cardInputWidget = view.findViewById<CardInputWidget>(R.id.cardInfoWidget)

        // Clears any progress bar left by an earlier step, because the card request below returns
        // its result directly rather than through a callback.
        MyToolbar().removeProgressBar(activity)

        // Check if there are any credit cards.
        val creditCardArray = RequestsUser().getAllCreditCardsGETRequest(activity)
        // The result list holds a success flag first and a message last; on failure the new-card
        // option is preselected so the user can still pay.
        if(!(creditCardArray.first() as Boolean)){ // False means there was a error.
            val errorMessage = creditCardArray.last() as String
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            llSavedCard.visibility = View.GONE // No saved cards since there was an error.
            line1.visibility = View.GONE
            cbxNewCard.toggle()
            llNewCard.setBackgroundResource(R.color.lightGrey)
        }

        // Display the name of all the credit cards using the spinner.
        val creditCardList = ArrayList<String>()
        // Builds labels such as "Visa - 4242" by walking brandList with an index into
        // lastFourList, so lastFourList must be at least as long as brandList.
        var i = 0
        for(brand:String in PaymentOptions.brandList){
            val lastFour = PaymentOptions.lastFourList[i]
            creditCardList.add("$brand - $lastFour")
            i++
        }
        // Setting the initial checkbox here also runs before any listener is attached, so the
        // highlight is set explicitly in both branches.
        // A failed request counts as no saved cards, whatever the lists still hold.
        if(creditCardList.size == 0 || !(creditCardArray.first() as Boolean)) { // No saved cards.
            llSavedCard.visibility = View.GONE
            line1.visibility = View.GONE
            cbxNewCard.isChecked = true
            llNewCard.setBackgroundResource(R.color.lightGrey)
        } else {
            // With a successful request and at least one card, the saved card becomes the default
            // choice.
            cbxSavedCard.toggle() // Yes, there a saved card.
            llSavedCard.setBackgroundResource(R.color.lightGrey)
        }
        // With an empty list the spinner has no item to select, and the card fields in
        // CurrentState are not written by this screen's spinner.
        val adapter = ArrayAdapter(activity, R.layout.spinner_style, creditCardList)
        spnPaymentMethod.adapter = adapter
        // The spinner reports its initial position 0 once laid out, so the first saved card is
        // written to CurrentState without the user touching it. Later picks overwrite it.
        spnPaymentMethod.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // When the user selects an item from the list.
                if(PaymentOptions.brandList.size > 0){
                    // The selected position is the card's index in the parallel lists.
                    val currentCardSelection = position
                    // The cardIdList value at the same index is stored as the job's card token.
                    // For saved cards this field therefore holds that id, not a fresh Stripe
                    // token.
                    CurrentState.currentJobCardToken = PaymentOptions.cardIdList[currentCardSelection]
                    val currentJobPaymentMethodBrand = PaymentOptions.brandList[currentCardSelection]
                    val currentJobPaymentMethodLastFour = PaymentOptions.lastFourList[currentCardSelection]
                    // Uses the same label format as the new-card callback, so the summary shows
                    // both kinds alike.
                    CurrentState.currentJobPaymentMethod = "$currentJobPaymentMethodBrand - $currentJobPaymentMethodLastFour"
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Click listener that listens to changes from the savedCard checkbox.
        cbxSavedCard.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            // Toggling cbxNewCard here fires its own listener, whose unchecked branch only
            // recolours, so the two listeners cannot call each other back and forth.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // If the button is checked.
                if(cbxSavedCard.isChecked){
                    llSavedCard.setBackgroundResource(R.color.lightGrey)
                    // Saving applies only to a typed-in card, so the save option is disabled while
                    // a saved card is chosen.
                    cbxSaveNewCard.isEnabled = false
                    if(cbxNewCard.isChecked) { // Toggle the cbx if the other cbx was checked.
                        cbxNewCard.toggle()
                        llNewCard.setBackgroundResource(R.color.colorAccent)
                    }
                    // Unchecking cbxSaveNewCard also runs its listener, which clears
                    // currentJobSaveCard again and recolours the new-card panel.
                    if(cbxSaveNewCard.isChecked) { // If the button to save a card is checked.
                        CurrentState.currentJobSaveCard = false
                        cbxSaveNewCard.toggle()
                    }
                }else{
                    llSavedCard.setBackgroundResource(R.color.colorAccent)
                }
            }
        })

        // Click listener that listens to changes from the NewCard checkbox.
        cbxNewCard.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // If the button is checked.
                if(cbxNewCard.isChecked){
                    llNewCard.setBackgroundResource(R.color.lightGrey)
                    // Re-enables the save option that cbxSavedCard's listener disabled.
                    cbxSaveNewCard.isEnabled = true
                    if(cbxSavedCard.isChecked) { // Toggle the cbx if the other cbx was checked.
                        cbxSavedCard.toggle()
                        llSavedCard.setBackgroundResource(R.color.colorAccent)
                    }
                }else{
                    llNewCard.setBackgroundResource(R.color.colorAccent)
                }
            }
        })

        // Click listener that listens to changes from the saveCard checkbox.
        cbxSaveNewCard.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            // Mirrors the checkbox into CurrentState.currentJobSaveCard in both states.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // If the button is checked.
                if(cbxSaveNewCard.isChecked){
                    CurrentState.currentJobSaveCard = true
                }else{
                    CurrentState.currentJobSaveCard = false
                    llNewCard.setBackgroundResource(R.color.colorAccent)
                }
            }
        })

        // Click listener for the "View Job Summary" button.
        btnViewJobSummary.setOnClickListener(object : View.OnClickListener {
            // There are three outcomes. With neither box checked only a toast is shown. A saved
            // card navigates at once. A new card is validated, optionally saved, and tokenized
            // before navigating.
            override fun onClick(v: View) {
                // A card must be selected.
                if(!cbxSavedCard.isChecked && !cbxNewCard.isChecked) {
                    Toast.makeText(activity, "You must select a saved card or insert a new card.", Toast.LENGTH_LONG).show();
                } else if(cbxSavedCard.isChecked){ // If the button for a saved card is checked, all values have already been collected and saved.
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.slide_right, 0, 0, R.animator.slide_left)
                            .replace(R.id.jobCreationFrameLayout3, HO9JobSummaryScreen())
                            .addToBackStack(screenName)
                            .commit()
                } else if(cbxNewCard.isChecked){
                    // CardInputWidget gives null when the entered number, expiry or CVC do not
                    // form a valid card, so nothing is sent to Stripe in that case.
                    val card = cardInputWidget.card
                    if (card == null) {
                        Toast.makeText(activity, "Invalid card data.", Toast.LENGTH_LONG).show()
                    }else{
                        // If there is a new card that needs to be saved.
                        if(cbxSaveNewCard.isChecked){
                            // saveCard reads the widget again and starts its own separate token
                            // request and upload, returning before they finish.
                            saveCard(cardInputWidget)
                        }

                        MyToolbar().displayProgressBar(activity)
                        // The Stripe client is built from the result of Formatter().decrypt on
                        // Global.stripeKey. createToken answers through the callback rather than
                        // returning a token.
                        val stripe = Stripe(activity, Formatter().decrypt(Global.stripeKey))
                        stripe.createToken(
                                card,
                                object : TokenCallback {
                                    // Runs only once Stripe has accepted the card, which is why
                                    // the job fields and navigation live here and not after the
                                    // createToken call.
                                    override fun onSuccess(token: Token) {
                                        // A valid source ID is created here.
                                        val paymentMethodToken = token.id
                                        val cardBrand = card.brand
                                        val cardLastFour = card.last4
                                        CurrentState.currentJobPaymentMethod = "$cardBrand - $cardLastFour"
                                        CurrentState.currentJobCardToken = paymentMethodToken
                                        // For new cards the job's promo code is copied from
                                        // CurrentState.promoCode at token time, replacing whatever
                                        // the promo button stored in currentJobPromoCode.
                                        CurrentState.currentJobPromoCode = CurrentState.promoCode

                                        fragmentManager.beginTransaction()
                                                .setCustomAnimations(R.animator.slide_right, 0, 0, R.animator.slide_left)
                                                .replace(R.id.jobCreationFrameLayout3, HO9JobSummaryScreen())
                                                .addToBackStack(screenName)
                                                .commit()
                                    }

                                    // On failure the user stays on this screen with the card still
                                    // entered and can press the button again.
                                    override fun onError(error: java.lang.Exception) {
                                        MyToolbar().removeProgressBar(activity)
                                        Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_LONG).show()
                                    }
                                }
                        )
                    }
                }
            }
        })

        // Click listener for the apply promo code button.
        btnTryPromoCode.setOnClickListener(object : View.OnClickListener {
            // checkPromoCode returns a list with a validity flag at index 0 and a status message
            // at index 1. The message is shown whichever way the check goes.
            override fun onClick(v: View) {
                // Get the promo code the user inputted.
                val promoCode = txtPromoCode.text.toString()
                // Try the promo code.
                val promoCodeResult = RequestsJobFlow().checkPromoCode(activity, promoCode)
                val validPromoCode = promoCodeResult[0] as Boolean
                val promoCodeStatusMessage = promoCodeResult[1] as String
                Toast.makeText(activity, promoCodeStatusMessage, Toast.LENGTH_LONG).show()

                // Here view is the inflated layout captured from onCreateView, not the clicked
                // button v.
                val txtPromoCodeDescription = view.findViewById<TextView>(R.id.txtPromoCodeDescription)
                // A code counts only when the request marks it valid and
                // CurrentState.promoCodeActive is set. Any other case wipes the field, the
                // description and the stored promo so a rejected code does not stay attached to
                // the job.
                if(validPromoCode && CurrentState.promoCodeActive){
                    txtPromoCodeDescription.text = CurrentState.promoCodeDescription
                    CurrentState.currentJobPromoCode = promoCode
                }else{
                    txtPromoCodeDescription.text = ""
                    txtPromoCode.setText("")
                    CurrentState.clearPromoCode()
                    CurrentState.currentJobPromoCode = ""
                }
            }
        })

        return view
    }

    /**
     * Tokenizes the card in the widget and posts the token id with addCreditCardPOSTRequest. The
     * caller has already checked that the card is non-null, which the !! below relies on. Success
     * only hides the progress bar, while failure also shows the server's message.
     */
    private fun saveCard(cardInputWidget: CardInputWidget){
        val mCard = cardInputWidget.card
        MyToolbar().displayProgressBar(activity)
        val stripe = Stripe(activity, Formatter().decrypt(Global.stripeKey))
        stripe.createToken(
                mCard!!,
                object : TokenCallback {
                    override fun onSuccess(token: Token) {
                        // A valid source ID is created here.
                        val tokenID = token.id

                        // Sending Token to the Server
                        val addCardArray = RequestsUser().addCreditCardPOSTRequest(activity, tokenID)
                        val addCardSuccess = addCardArray.first() as Boolean
                        val addCardServerMessage = addCardArray.last() as String
                        if(addCardSuccess) {
                            MyToolbar().removeProgressBar(activity)
                        }else{
                            MyToolbar().removeProgressBar(activity)
                            Toast.makeText(activity, addCardServerMessage, Toast.LENGTH_LONG).show()
                        }

                    }
                    // Stripe's own error message is shown, and no server request is made.
                    override fun onError(error: java.lang.Exception) {
                        MyToolbar().removeProgressBar(activity)
                        Toast.makeText(activity, error.localizedMessage, Toast.LENGTH_LONG).show()
                    }
                }
        )
    }

    /**
     * Sets the title and records this screen each time the view is created, including when the
     * user returns from the summary, since popping the back stack recreates this fragment's view.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenTitle
        CurrentState.currentScreen = screenName
    }

    /**
     * Hides the progress bar whenever the screen returns to the foreground, so a bar shown for an
     * earlier token request does not stay visible.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }
}
