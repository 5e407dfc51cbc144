package com.pridelia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class CallText {

    /**
     * Opens the default messaging app with a new message to the phone number.
     */
    fun openDefaultTextApp(savedInstanceState: Bundle?, activity: Activity, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null))
        activity.startActivity(intent)
    }

    /**
     * Opens the default dialer with the phone number filled in. The user places the call.
     */
    fun openDefaultCallApp(savedInstanceState: Bundle?, activity: Activity, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
        activity.startActivity(intent)
    }
}
