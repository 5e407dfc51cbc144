// Stand-in for com.stripe.android.model.Token from Stripe's Android SDK (a billing service).
// This is a stand-in: a token is only its id (format in com.stripe.android.Stripe).
package com.stripe.android.model

class Token(val id: String)
