package com.pridelia

import android.content.Context
import android.net.ConnectivityManager

class NetworkAvailability {

    /**
     * True only when the platform reports an active network that is connected.
     */
    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
