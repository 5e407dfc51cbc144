package com.pridelia.both

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.recyclers.RecyclerNotifications

/**
 * Lists the user's notifications in both modes, with a way to the notification settings.
 */
class BONotificationsScreen: Fragment() {

    private val screenName = "Notifications"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.bo_notifications, container, false)

        //UI
        val txtNoNotifications = view.findViewById<TextView>(R.id.txtNoNotifications)
        val btnNotificationSettings = view.findViewById<Button>(R.id.btnNotificationSettings)
        val notificationsRecyclerView = view.findViewById<RecyclerView>(R.id.notificationsRecyclerView)

        // Hides the progress bar the drawer shows before opening this screen.
        MyToolbar().removeProgressBar(activity)

        btnNotificationSettings.setOnClickListener {
            MyToolbar().displayProgressBar(activity)
            startActivity(Intent(activity, BONotificationSettingsScreen::class.java))
        }

        // Nothing delivers notifications to the app yet (no endpoint, no push service), so the
        // lists hold none.
        val iconFileList = ArrayList<String>()
        val messageList = ArrayList<String>()
        val timePastList = ArrayList<String>()

        if (messageList.isEmpty()) {
            txtNoNotifications.visibility = View.VISIBLE
        }

        val layoutManager = LinearLayoutManager(activity)
        notificationsRecyclerView.layoutManager = layoutManager
        notificationsRecyclerView.adapter = RecyclerNotifications(activity, iconFileList, messageList, timePastList)
        notificationsRecyclerView.addItemDecoration(DividerItemDecoration(notificationsRecyclerView.context, layoutManager.orientation))

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenName
        CurrentState.currentScreen = screenName
    }

    /**
     * Clears the bar shown by the settings button when the user returns from that screen.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }
}
