// Stand-in for com.crashlytics.android.Crashlytics from Crashlytics/Fabric (a crash-report service).
// This is a stand-in: with no service to send reports to, an uncaught exception is written to the
// device log (tag "Crashlytics") and then handed to the previous handler.
package com.crashlytics.android

import android.content.Context
import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {

    override fun onStart(context: Context) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("Crashlytics", "Uncaught exception in thread ${thread.name}", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
