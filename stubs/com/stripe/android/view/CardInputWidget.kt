// Stand-in for com.stripe.android.view.CardInputWidget from Stripe's Android SDK (a billing service).
// This is a stand-in: a row of four EditTexts (number, MM/YY expiry, CVC, zip) built in code.
package com.stripe.android.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.Card

/**
 * Where the user types a card. [card] is the typed card, or null unless it is a valid one.
 */
class CardInputWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val cardNumberEditText: EditText = field("Card number", InputType.TYPE_CLASS_NUMBER, 23, 2f)
    val expiryDateEditText: EditText = field("MM/YY", InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE, 5, 1f)
    val cvcEditText: EditText = field("CVC", InputType.TYPE_CLASS_NUMBER, 4, 1f)
    val postalCodeEditText: EditText = field("ZIP", InputType.TYPE_CLASS_NUMBER, 5, 1f)

    init {
        orientation = HORIZONTAL
    }

    /**
     * The card typed in: null unless the number (spaces allowed) passes the Luhn check, the expiry
     * is a month MM/YY not already past and the CVC has the right length. The zip is passed on as
     * typed.
     */
    val card: Card?
        get() {
            val number = cardNumberEditText.text.toString().replace(" ", "")
            val expiry = expiryDateEditText.text.toString().split("/")
            if (expiry.size != 2 || expiry[0].length !in 1..2 || expiry[1].length != 2) return null
            val month = expiry[0].toIntOrNull() ?: return null
            val year = expiry[1].toIntOrNull()?.plus(2000) ?: return null
            val zip = postalCodeEditText.text.toString().trim()
            val card = Card(number, month, year, cvcEditText.text.toString(), zip)
            return if (card.validateCard()) card else null
        }

    private fun field(hint: String, inputType: Int, maxLength: Int, weight: Float): EditText {
        val editText = EditText(context)
        editText.hint = hint
        editText.inputType = inputType
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.setSingleLine(true)
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
        return editText
    }
}
