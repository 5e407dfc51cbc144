/*
 * Shows the job's must-have requirements as read-only rows and moves the job-creation flow on to
 * the service-date step. onCreateView inflates the layout, appends one styled TextView per stored
 * requirement into two LinearLayouts, one fed from CurrentState.currentSWJobRequirements and one
 * from currentHOJobRequirements, and wires the next button to swap in HO5JobServiceDateScreen.
 * onViewCreated then sets the activity title and records this screen's name in
 * CurrentState.currentScreen.
 */
package com.pridelia.homeowner

import android.app.ActionBar
import android.app.Fragment
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.pridelia.CurrentState
import com.pridelia.JobOptions
import com.pridelia.R

class HO4JobRequirementsScreen : Fragment() {
    private val screenName = "Job Requirements"
    private val screenTitle = "Job Creation"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val screenView = inflater.inflate(R.layout.ho_4_job_requirements, container, false)
        val nextButton = screenView.findViewById<Button>(R.id.btnHONext)

        // repopulate user selected requirements
        val arraySizeSW = JobOptions.numUniqueSWRequirements
        // The row count comes from JobOptions.numUniqueSWRequirements, not from the array itself;
        // 0..(n-1) visits 0, 1, 2 for n=3, and for n=0 the range 0..-1 is empty, so no rows are
        // added.
        for(index in 0..(arraySizeSW-1)) {
            val req = "- " + CurrentState.currentSWJobRequirements[index]
            val reqView = TextView(activity)
            reqView.setTextColor(ContextCompat.getColor(activity, R.color.prideliaBlue))
            reqView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent))
            reqView.textSize = 18F
            reqView.text = req
            val llr = screenView.findViewById<LinearLayout>(R.id.llSWMust)
            // Each row spans the parent's width and is only as tall as its text; the bottomMargin
            // of 10 is in pixels and leaves a gap between rows.
            val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = 10
            llr.addView(reqView, params)
        }
        val arraySizeHO = JobOptions.numUniqueHORequirements
        // Built the same way as the loop above for the HO list, counted by
        // JobOptions.numUniqueHORequirements and appended to llHOMust.
        for(index in 0..(arraySizeHO-1)) {
            val req = "- " + CurrentState.currentHOJobRequirements[index]
            val reqView = TextView(activity)
            reqView.setTextColor(ContextCompat.getColor(activity, R.color.prideliaBlue))
            reqView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent))
            reqView.textSize = 18F
            reqView.text = req
            val llr = screenView.findViewById<LinearLayout>(R.id.llHOMust)
            val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = 10
            llr.addView(reqView, params)
        }

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val transaction = fragmentManager.beginTransaction()
                // slide_right plays as the next screen enters and slide_left as it is popped; the
                // exit and pop-enter slots get no animation.
                transaction.setCustomAnimations(R.animator.slide_right, 0, 0,
                    R.animator.slide_left)
                val jobServiceDateScreen = HO5JobServiceDateScreen()
                transaction.replace(R.id.jobCreationFrameLayout, jobServiceDateScreen)
                // Adding to the back stack under this screen's name lets Back return here, where
                // onCreateView runs again and rebuilds the rows from CurrentState.
                transaction.addToBackStack(screenName)
                transaction.commit()
            }
        })
        return screenView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenTitle
        CurrentState.currentScreen = screenName
    }
}
