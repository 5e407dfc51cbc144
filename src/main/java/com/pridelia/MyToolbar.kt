/*
 * Shows and hides the progress bar with id toolbarProgressBar in a given activity, blocking
 * touches while it shows, and turns on the action bar's up arrow.
 */
package com.pridelia

import android.app.Activity
import android.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

class MyToolbar : Fragment() {

    /**
     * Runs on the UI thread, so any thread may call it. FLAG_NOT_TOUCHABLE makes the window ignore
     * touches until removeProgressBar clears it.
     */
    fun displayProgressBar(activity: Activity) {
        activity.runOnUiThread {
            val progressBar = activity.findViewById<ProgressBar>(R.id.toolbarProgressBar)
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar.visibility = View.VISIBLE
        }
    }
    /**
     * Changes views on the calling thread, so it must be called from the UI thread.
     */
    fun removeProgressBar(activity: Activity) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.toolbarProgressBar)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        progressBar.visibility = View.GONE
    }

    fun addBackArrow(appCompatActivity: AppCompatActivity) {
        // Throws if the activity has no support action bar.
        appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
