package com.pridelia.homeowner

import android.app.Fragment
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.JobOptions
import com.pridelia.R

class HO3SubSubJobScreen: Fragment() {

    private val screenName = "Homeowner Sub Sub Job"
    private val screenTitle = "Job Creation"
    /**
     * Read when the fragment is constructed. currentMainJob must already be set, as
     * HO1DashboardScreen does.
     */
    private val mainJob = CurrentState.currentMainJob.toLowerCase()

    private val txtLabel = "Select a " + mainJob + " job size"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity.overridePendingTransition(R.anim.slide_left, R.anim.slide_right)
        val view = inflater.inflate(R.layout.ho_3_sub_sub_job_options, container, false)

        val txtSubSubJobLabel   = view.findViewById<TextView>(R.id.txtSubSubJobLabel)
        txtSubSubJobLabel.text  = txtLabel


        // show all the sub sub jobs here
        val numSubSubJobs = JobOptions.numUniqueSubSubJobs

        // loop through and add sub sub job to the screen
        for (i in 0 until numSubSubJobs) {
            // set the button text
            val subSubJob = JobOptions.uniqueSubSubJobList[i]
            // Index i is used for both lists, so uniqueJobPricesList must align with
            // uniqueSubSubJobList and hold at least numUniqueSubSubJobs entries.
            var finalPrice = Formatter().priceFormatter(JobOptions.uniqueJobPricesList[i])
            // "$" is added only when ".00" is stripped: "120.00" becomes "$120". Other results are
            // kept as returned. replace removes every ".00", not just the trailing one.
            if (finalPrice.takeLast(3) == ".00") { finalPrice = "$" + finalPrice.replace(".00", "") }

            val buttonText  = subSubJob + " - " + finalPrice

            // create the button
            val dynamicButton: Button = Button(this.activity)
            dynamicButton.setTextColor(ContextCompat.getColor(this.activity!!, R.color.colorAccent))
            dynamicButton.textSize = 18F
            dynamicButton.setBackgroundResource(R.drawable.button_orange)
            dynamicButton.isAllCaps = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dynamicButton.stateListAnimator = null
            }
            dynamicButton.text = buttonText

            // add button to linear layout and add margins to it
            val myLayout: LinearLayout  = view.findViewById(R.id.llHOSubSubJob)
            val params  = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin         = resources.getDimension(R.dimen.below_object_small).toInt()
            myLayout.addView(dynamicButton, params)

            // click listener for the specified sub sub job
            dynamicButton.setOnClickListener {
                // now populate the other fields of the job: final price, final requirements
                CurrentState.currentSubSubJob = subSubJob
                CurrentState.currentJobOptionID = JobOptions.setCurrentJobID()
                CurrentState.currentJobPrice = JobOptions.setCurrentPrice()
                JobOptions.setCurrentRequirements()

                // Replaces this fragment in the same frame. Back returns here.
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.animator.slide_right, 0, 0, R.animator.slide_left)
                        .replace(R.id.jobCreationFrameLayout, HO4JobRequirementsScreen())
                        .addToBackStack(screenName)
                        .commit()
            }
        }

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title = screenTitle
        // HO2SubJobScreen's back handling compares currentScreen against this name to decide
        // whether to hide the frame.
        CurrentState.currentScreen = screenName
    }
}
