// Stand-in for com.stripe.android.model.BankAccount from Stripe's Android SDK (a billing service).
// This is a stand-in: the details com.stripe.android.Stripe.createBankAccountToken turns into a token.
package com.stripe.android.model

class BankAccount(
        val accountNumber: String,
        val countryCode: String,
        val currency: String,
        val routingNumber: String) {

    var accountHolderName: String? = null

    /** "Individual" or "Company" as the callers pass it. */
    var accountHolderType: String? = null
}
