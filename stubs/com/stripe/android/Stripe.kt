// Stand-in for com.stripe.android.Stripe from Stripe's Android SDK (a billing service).
// This is a stand-in: there is no Stripe to ask, so it checks the bank account itself and
// builds a token id that carries what the stand-in server needs to show it back
// (card:  "tok_"  + brand, last4, expMonth, expYear, zip;
//  bank:  "btok_" + routingNumber, last4, accountHolderName, accountHolderType, country, currency;
//  fields URL-encoded and joined by "_").
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import java.net.URLEncoder

/**
 * Turns card or bank account details into a token. The callback always runs on the main thread,
 * posted to it as the real SDK delivers its network result.
 */
class Stripe(context: Context, publishableKey: String) {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Creates a card token: "tok_" + brand, last4, expMonth, expYear, zip. The card comes from
     * CardInputWidget.card, which has already checked it.
     */
    fun createToken(card: Card, callback: TokenCallback) {
        val id = "tok_" + tokenFields(card.brand, card.last4, card.expMonth.toString(),
                card.expYear.toString(), card.addressZip)
        mainHandler.post { callback.onSuccess(Token(id)) }
    }

    /**
     * Creates a bank account token: "btok_" + routingNumber, last4(accountNumber),
     * accountHolderName, accountHolderType, country, currency.
     */
    fun createBankAccountToken(bankAccount: BankAccount, callback: TokenCallback) {
        val error = when {
            !validRoutingNumber(bankAccount.routingNumber) -> "Routing number is invalid."
            !validAccountNumber(bankAccount.accountNumber) -> "Account number is invalid."
            else -> null
        }
        if (error != null) {
            mainHandler.post { callback.onError(Exception(error)) }
            return
        }
        val id = "btok_" + tokenFields(bankAccount.routingNumber, bankAccount.accountNumber.takeLast(4),
                bankAccount.accountHolderName, bankAccount.accountHolderType,
                bankAccount.countryCode, bankAccount.currency)
        mainHandler.post { callback.onSuccess(Token(id)) }
    }

    private fun tokenFields(vararg fields: String?): String =
            fields.joinToString("_") { URLEncoder.encode(it ?: "", "UTF-8") }

    /** A US (ABA) routing number: 9 digits with the ABA check digit. */
    private fun validRoutingNumber(routingNumber: String): Boolean {
        if (routingNumber.length != 9 || !routingNumber.all { it in '0'..'9' }) return false
        val d = routingNumber.map { it - '0' }
        val sum = 3 * (d[0] + d[3] + d[6]) + 7 * (d[1] + d[4] + d[7]) + (d[2] + d[5] + d[8])
        return sum % 10 == 0
    }

    /** A US account number: 4 to 17 digits. */
    private fun validAccountNumber(accountNumber: String): Boolean =
            accountNumber.length in 4..17 && accountNumber.all { it in '0'..'9' }
}
