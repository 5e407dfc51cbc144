package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.R

/**
 * Help screen of buttons that each set CurrentState.currentWebpage and then show BOWebpageScreen
 * inside aboutFrameLayout, over the buttons.
 */
class BOAboutScreen : AppCompatActivity() {


    private val screenName = "About"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_about)
        CurrentState.currentScreen = screenName
        MyToolbar().addBackArrow(this@BOAboutScreen)
        val btnFAQ = findViewById<View>(R.id.btnFAQ) as Button
        val btnTerms = findViewById<View>(R.id.btnTerms) as Button
        val btnPrivacy = findViewById<View>(R.id.btnPrivacy) as Button
        val btnLifecycle = findViewById<View>(R.id.btnLifecycle) as Button
        val btnSuccessfulSW = findViewById<View>(R.id.btnSuccessfulSW) as Button
        val btnHowToPostAJob = findViewById<View>(R.id.btnHowToPostAJob) as Button
        val aboutFrameLayout = findViewById<View>(R.id.aboutFrameLayout) as FrameLayout
        // The frame starts hidden and is shown only by displayWebpageScreen, so the buttons stay
        // reachable until a page is opened.
        aboutFrameLayout.visibility = View.GONE
        // Hide the tip button that does not apply to the user's mode.
        if (CurrentState.currentMode != "sw") {
            btnSuccessfulSW.visibility = View.GONE
        } else {
            btnHowToPostAJob.visibility = View.GONE
        }


        // -----------------------------------------------------------------------------------------
        // ----------------------------------------------------------------------------v Click handlers
        // -----------------------------------------------------------------------------------------
        /**
         * Sets up the "FAQ" button to open the FAQ screen.
         */
        btnFAQ.setOnClickListener {


            // Change the current webpage to the FAQ.
            CurrentState.currentWebpage = Global.urlFAQ


            // Open the webpage screen.
            displayWebpageScreen()
        }


        /**
         * Sets up the "Terms and Conditions of Use" button to open the terms screen.
         */
        btnTerms.setOnClickListener {


            // Change the current webpage to the terms and conditions.
            CurrentState.currentWebpage = Global.urlTermsAndConditions


            // Open the webpage screen.
            displayWebpageScreen()
        }


        /**
         * Sets up the "Privacy Notice" button to open the Privacy Notice screen.
         */
        btnPrivacy.setOnClickListener {


            // Change the current webpage to the privacy notice.
            CurrentState.currentWebpage = Global.urlPrivacyPolicy


            // Open the webpage screen.
            displayWebpageScreen()
        }


        /**
         * Sets up the "Job Lifecycle" button to open the Job Lifecycle screen.
         */
        btnLifecycle.setOnClickListener {


            // Change the current webpage to the Job Lifecycle.
            CurrentState.currentWebpage = Global.urlJobLifecycle


            // Open the webpage screen.
            displayWebpageScreen()
        }


        /**
         * Sets up the "Tips for a successful prideLia" button to open the screen.
         */
        btnSuccessfulSW.setOnClickListener {


            // Change the current webpage to the sydeWyrker tips.
            CurrentState.currentWebpage = Global.urlSydeWyrkerTips


            // Open the webpage screen.
            displayWebpageScreen()
        }


        /**
         * Sets up the "How to Post a Job" button to open the screen.
         */
        btnHowToPostAJob.setOnClickListener {


            // Change the current webpage to the How to Post a Job webpage.
            CurrentState.currentWebpage = Global.urlHowToPostAJob


            // Open the webpage screen.
            displayWebpageScreen()
        }
        // -----------------------------------------------------------------------------------------
        // ----------------------------------------------------------------------------^ Click handlers
        // -----------------------------------------------------------------------------------------


    }


    /**
     * Opens the webpage screen in the frame layout.
     */
    private fun displayWebpageScreen() {


        // Present the frame layout.
        val aboutFrameLayout = findViewById<View>(R.id.aboutFrameLayout) as FrameLayout
        // The frame must be visible before the fragment goes in, or the page loads unseen. The
        // back-stack entry lets back remove the page instead of leaving the screen.
        aboutFrameLayout.visibility = View.VISIBLE


        // Replace the frame layout's contents with the webpage screen.
        fragmentManager.beginTransaction()
                .replace(R.id.aboutFrameLayout, BOWebpageScreen())
                .addToBackStack(screenName)
                .commit()


    }


    /**
     * The toolbar arrow behaves like back: it hides the frame, then lets the platform pop the
     * webpage fragment, or finish the screen if none is on the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        // Hide the frame layout.
        val aboutFrameLayout = findViewById<View>(R.id.aboutFrameLayout) as FrameLayout
        aboutFrameLayout.visibility = View.GONE


        super.onBackPressed()


        return super.onOptionsItemSelected(item)


    }


    /**
     * The frame is hidden on every back press. After the page is popped the buttons show again.
     * With no page open, the screen closes.
     */
    override fun onBackPressed() {


        // Hide the frame layout.
        val aboutFrameLayout = findViewById<View>(R.id.aboutFrameLayout) as FrameLayout
        aboutFrameLayout.visibility = View.GONE


        super.onBackPressed()


    }


}
