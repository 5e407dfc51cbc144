/*
 * Shows the bill for a finished job, with its name, the date the account was credited, the base
 * price, the platform commission and the amount earned, all read from CurrentState. The job name
 * comes from the JobOptions lists, which are loaded first when empty. If that load fails, a toast
 * shows the message and the job name stays empty.
 */
package com.pridelia.sydewyrker

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.JobOptions
import com.pridelia.MyToolbar
import com.pridelia.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SWJobBillScreen : AppCompatActivity() {

    private val screenName = "View Bill"
    /**
     * Holds the "sub job, sub sub job" name and stays empty until createFullJobName runs.
     */
    var fullJob = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_job_bill)
        CurrentState.currentScreen = screenName
        // Views
        val txtJob = findViewById(R.id.txtJob) as TextView
        val txtTimestamp = findViewById(R.id.txtTimestamp) as TextView
        val txtBasePrice = findViewById(R.id.txtBasePrice) as TextView
        val txtPlatformCommission = findViewById(R.id.txtPlatformCommission) as TextView
        val txtTotalEarned = findViewById(R.id.txtTotalEarned) as TextView

        MyToolbar().addBackArrow(this) // Back arrow

        // Get job info
        val jobID = CurrentState.jbJobOption

        // Job type
        if(JobOptions.allJobIDList.isEmpty()) {
            val jobOptionsGETResponse = JobOptions.jobOptionsGETRequest(this)
            // The response list has a Boolean status first and a message String last.
            if(!(jobOptionsGETResponse.first() as Boolean)) {
                Toast.makeText(this, jobOptionsGETResponse.last() as String, Toast.LENGTH_LONG).show()
            } else {
                fullJob = createFullJobName(jobID)
            }
        } else {
            fullJob = createFullJobName(jobID)
        }

        // Timestamp
        val calendar: Calendar = Calendar.getInstance()
        // The stored timestamp is in seconds, so it is multiplied by 1000 to get milliseconds.
        val timestamp = CurrentState.jbBillTimestamp * 1000
        calendar.timeInMillis = timestamp
        // Formatted with US locale in the device's default time zone.
        val date = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.timeInMillis)
        val timestampText = "Your account was credited on $date."

        // Price
        val basePrice = "$" + Formatter().priceFormatter(CurrentState.jbPlatformCommission +
                CurrentState.jbSydewyrkerCut)
        // The base price is commission plus cut, for example a commission of 10 and a cut of 40
        // give 50; the commission is shown with a leading minus.
        val platformCommission = "-$" + Formatter().priceFormatter(CurrentState.jbPlatformCommission)
        val jobSydeWyrkerCut = "$" + Formatter().priceFormatter(CurrentState.jbSydewyrkerCut)

        txtJob.text = fullJob
        txtTimestamp.text = timestampText
        txtBasePrice.text = basePrice
        txtPlatformCommission.text = platformCommission
        txtTotalEarned.text = jobSydeWyrkerCut
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item == null) { throw NullPointerException() }
        // React to the action bar being clicked
        if (item.itemId == android.R.id.home) { finish() } // Back Arrow
        return super.onOptionsItemSelected(item)
    }

    fun createFullJobName(jobId: String): String {
        // The three JobOptions lists line up by index, so one position names the same job in each;
        // if jobId is missing, indexOf gives -1 and the lookup below throws.
        val location = JobOptions.allJobIDList.indexOf(jobId)
        val fullName = JobOptions.allSubJobList[location] + ", " +
                JobOptions.allSubSubJobList[location]
        return fullName
    }
}
