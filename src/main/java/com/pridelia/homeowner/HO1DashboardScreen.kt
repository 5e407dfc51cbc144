/*
 * Fragment that builds the homeowner dashboard with one styled button for each entry in
 * JobOptions.uniqueMainJobList, added to llHODashboard. Tapping a button stores that main job in
 * CurrentState, rebuilds the sub-job list through JobOptions.setUniqueSubJobs, and opens
 * HO2SubJobScreen, which reads both. currentScreen is set in onCreateView and again in
 * onViewCreated.
 */
package com.pridelia.homeowner

import android.app.Fragment
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.pridelia.CurrentState
import com.pridelia.JobOptions
import com.pridelia.MyToolbar
import com.pridelia.R

class HO1DashboardScreen: Fragment() {

    private val screenName = "Dashboard"
    private val screenTitle = "Home"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.ho_1_dashboard, container, false)
        MyToolbar().removeProgressBar(activity)
        CurrentState.currentScreen = screenName

        // add buttons for each main header
        for (i in 0 until JobOptions.numUniqueMainJobs) {
            val headerName = JobOptions.uniqueMainJobList[i]

            // create the button
            val dynamicButton = Button(this.activity)
            dynamicButton.setTextColor(ContextCompat.getColor(this.activity!!, R.color.colorAccent))
            dynamicButton.textSize = 18F
            dynamicButton.setBackgroundResource(R.drawable.button_orange)
            dynamicButton.isAllCaps = false
            // stateListAnimator exists only from API 21. Setting it to null removes the default
            // raised press elevation so the custom background looks flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dynamicButton.stateListAnimator = null
            }
            dynamicButton.text = headerName

            // add button to linear layout and add margins to it
            val myLayout = view.findViewById<LinearLayout>(R.id.llHODashboard)
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin     = resources.getDimension(R.dimen.below_object_small).toInt()
            params.marginStart      = resources.getDimension(R.dimen.start_screen_padding).toInt()
            params.marginEnd        = resources.getDimension(R.dimen.end_screen_padding).toInt()
            myLayout.addView(dynamicButton, params)

            // click listener for the specified main job
            dynamicButton.setOnClickListener {
                // This must be set before HO2SubJobScreen starts, because that activity copies
                // currentMainJob into a field when it is constructed and builds its label from it.
                CurrentState.currentMainJob = headerName
                JobOptions.setUniqueSubJobs()

                val newActivityIntent = Intent(this.activity, HO2SubJobScreen::class.java)
                startActivity(newActivityIntent)
            }
        }
        return view
    }

    /**
     * This runs after onCreateView and sets the host activity's title. It sets currentScreen again
     * in case another screen changed it in between.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenTitle
        CurrentState.currentScreen = screenName
    }
}
