/*
 * Shows the About page during registration, using a shared layout where only the Terms and Privacy
 * buttons stay visible. Each of those two buttons stores its URL in CurrentState.currentWebpage.
 * It then swaps a new BOWebpageScreen into bo_main_container and adds the change to the back
 * stack. Pressing Back then pops that transaction and brings this About screen back.
 */
package com.pridelia.both

import android.app.Fragment
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.R

class BO2RegAboutScreen: Fragment() {
    private val screenName = "About"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bo_about, container, false)

        val btnFAQ = rootView.findViewById<Button>(R.id.btnFAQ)
        val btnTerms = rootView.findViewById<Button>(R.id.btnTerms)
        val btnPrivacy = rootView.findViewById<Button>(R.id.btnPrivacy)
        val btnLifecycle = rootView.findViewById<Button>(R.id.btnLifecycle)
        val btnSuccessfulSW = rootView.findViewById<Button>(R.id.btnSuccessfulSW)
        val btnHowToPostAJob = rootView.findViewById<Button>(R.id.btnHowToPostAJob)

        // Hide the buttons that aren't offered on this screen
        btnFAQ.visibility = View.GONE
        // Only the FAQ, Lifecycle, Successful SW and How To Post A Job buttons are hidden, leaving
        // Terms and Privacy.
        btnLifecycle.visibility = View.GONE
        btnSuccessfulSW.visibility = View.GONE
        btnHowToPostAJob.visibility = View.GONE

        // Add an action bar back arrow to this screen
        MyToolbar().addBackArrow(activity as AppCompatActivity)

        btnTerms.setOnClickListener {
            // The URL is stored before the webpage fragment is created and committed.
            CurrentState.currentWebpage = Global.urlTermsAndConditions

            val transaction = this.fragmentManager.beginTransaction()
            transaction.replace(R.id.bo_main_container, BOWebpageScreen()).addToBackStack(screenName).commit()
        }

        btnPrivacy.setOnClickListener {
            CurrentState.currentWebpage = Global.urlPrivacyPolicy

            val transaction = this.fragmentManager.beginTransaction()
            transaction.replace(R.id.bo_main_container, BOWebpageScreen()).addToBackStack(screenName).commit()
        }

        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // currentScreen is set only once the view exists, so it is not updated while the view is
        // still being built.
        CurrentState.currentScreen = screenName
    }
}
