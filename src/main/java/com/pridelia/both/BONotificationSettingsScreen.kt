/*
 * Shows five notification switches under a toolbar with a back arrow and closes when that arrow is
 * tapped.
 */
package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Switch
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R

class BONotificationSettingsScreen: AppCompatActivity() {

    private val screenName: String = "Notifications"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bo_notification_settings)
        // Records this screen's name in the shared CurrentState as the current screen.
        CurrentState.currentScreen = screenName
        MyToolbar().addBackArrow(this@BONotificationSettingsScreen)

        val swtNotifyPayments: Switch = findViewById(R.id.swtNotifyPayments)
        val swtNotifyNewJobs: Switch = findViewById(R.id.swtNotifyNewJobs)
        val swtNotifyUpdates: Switch = findViewById(R.id.swtNotifyUpdates)
        val swtNotifyInactivity: Switch = findViewById(R.id.swtNotifyInactivity)
        val swtNotifyJobStatus: Switch = findViewById(R.id.swtNotifyJobStatus)

        swtNotifyPayments.setOnCheckedChangeListener { _, _ -> swtNotifyPayments.isChecked }
        swtNotifyNewJobs.setOnCheckedChangeListener { _, _ -> swtNotifyNewJobs.isChecked }
        swtNotifyUpdates.setOnCheckedChangeListener { _, _ -> swtNotifyUpdates.isChecked }
        swtNotifyInactivity.setOnCheckedChangeListener { _, _ -> swtNotifyInactivity.isChecked }
        swtNotifyJobStatus.setOnCheckedChangeListener { _, _ -> swtNotifyJobStatus.isChecked }
    }

    /**
     * The back arrow added by addBackArrow arrives as android.R.id.home and finishes the activity.
     * Every item, that one included, is then passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item throws here through the !! operator.
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
