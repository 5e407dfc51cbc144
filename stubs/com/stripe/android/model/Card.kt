// Stand-in for com.stripe.android.model.Card from Stripe's Android SDK (a billing service).
// This is a stand-in: the card typed into com.stripe.android.view.CardInputWidget, with the
// checks the widget makes.
package com.stripe.android.model

import java.util.Calendar

class Card(
        internal val number: String,
        internal val expMonth: Int,
        internal val expYear: Int,
        internal val cvc: String,
        internal val addressZip: String?) {

    /** "Visa", "MasterCard", "American Express", "Discover" or "Unknown", from the number's prefix. */
    val brand: String
        get() {
            val two = number.take(2).toIntOrNull() ?: 0
            val four = number.take(4).toIntOrNull() ?: 0
            return when {
                number.startsWith("4") -> "Visa"
                two in 51..55 || four in 2221..2720 -> "MasterCard"
                two == 34 || two == 37 -> "American Express"
                number.startsWith("6011") || number.startsWith("65") -> "Discover"
                else -> "Unknown"
            }
        }

    val last4: String
        get() = number.takeLast(4)

    internal fun validateCard(): Boolean = validateNumber() && validateExpiryDate() && validateCVC()

    /** 12 to 19 digits passing the Luhn check. */
    private fun validateNumber(): Boolean {
        if (number.length !in 12..19 || !number.all { it in '0'..'9' }) return false
        var sum = 0
        number.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    /** A month 1-12 in a year and month not already past. */
    private fun validateExpiryDate(): Boolean {
        if (expMonth !in 1..12) return false
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        return expYear > year || (expYear == year && expMonth >= month)
    }

    /** 3 digits (American Express: 3 or 4). */
    private fun validateCVC(): Boolean =
            cvc.all { it in '0'..'9' } &&
                    (cvc.length == 3 || (cvc.length == 4 && brand == "American Express"))
}
