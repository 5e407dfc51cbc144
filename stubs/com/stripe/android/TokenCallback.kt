// Stand-in for com.stripe.android.TokenCallback from Stripe's Android SDK (a billing service).
// This is a stand-in: only the callback the app implements.
package com.stripe.android

import com.stripe.android.model.Token

/**
 * Receives the result of [Stripe.createToken] / [Stripe.createBankAccountToken], on the main thread.
 */
interface TokenCallback {
    fun onSuccess(token: Token)
    fun onError(error: Exception)
}
