/*
 * Shows one bill, whose values are placed in CurrentState's jb fields before this screen starts.
 * onCreate builds the full job name from JobOptions, requesting the job options first when the
 * list is empty. It then formats the charge date, the card used and four money amounts, all given
 * in cents, into the text views. createFullJobName joins the sub job and sub-sub job found at the
 * position of the job id.
 */
package com.pridelia.homeowner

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

@Suppress("UNUSED_VARIABLE", "LocalVariableName", "UNCHECKED_CAST")
class HOJobBillScreen : AppCompatActivity() {

    private val screenName: String = "View Bill"
    /**
     * Stays empty when the job options request fails, so the job view then shows empty text.
     */
    var fullJob: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_job_bill)
        CurrentState.currentScreen = screenName

        // Get views
        val txtJob: TextView = findViewById(R.id.txtJob)
        val txtTimestamp: TextView = findViewById(R.id.txtTimestamp)
        val txtPaymentMethod: TextView = findViewById(R.id.txtPaymentMethod)
        val txtBasePrice: TextView = findViewById(R.id.txtBasePrice)
        val txtPlatformServiceFee: TextView = findViewById(R.id.txtPlatformServiceFee)
        val txtTaxesCharged: TextView = findViewById(R.id.txtTaxesCharged)
        val txtTotalCharged: TextView = findViewById(R.id.txtTotalCharged)

        // Setup toolbar
        MyToolbar().addBackArrow(this)

        // Get values
        val jobOption: String = CurrentState.jbJobOption
        // Job options are fetched only when none are loaded yet; the request returns a list whose
        // first element is a success flag and whose last is an error message.
        if (JobOptions.allJobIDList.size == 0) {
            val getStatus = JobOptions.jobOptionsGETRequest(this)
            val status: Boolean = getStatus.first() as Boolean
            if (status) {
                fullJob = createFullJobName(jobOption)
            } else {
                Toast.makeText(this, getStatus.last() as String, Toast.LENGTH_LONG).show()
            }
        } else {
            fullJob = createFullJobName(jobOption)
        }

        val timestamp: Long = CurrentState.jbBillTimestamp
        val calendar = Calendar.getInstance()
        // The stored timestamp is in seconds; multiplying by 1000 converts it to milliseconds for
        // Calendar.
        calendar.timeInMillis = timestamp * 1000
        val dateFormat: String = "MM/dd/yyyy"
        val formattedTimestamp: String =
                SimpleDateFormat(dateFormat, Locale.US).format(calendar.timeInMillis)
        val date: String = "Your account was charged on $formattedTimestamp."

        val cardBrand: String = CurrentState.jbCardBrand
        val cardLastFour: String = CurrentState.jbCardLastFour
        val cardUsed: String = "$cardBrand - $cardLastFour"

        // The base price is the commission plus the worker's cut; for example, 5000 + 15000 cents
        // gives 20000 before formatting.
        val basePrice: Int = CurrentState.jbPlatformCommission +
                CurrentState.jbSydewyrkerCut
        val basePriceWithComma: String = Formatter().priceFormatter(basePrice)
        // In "$$basePriceWithComma" the first $ is a literal, because it is followed by a
        // template, so the text starts with a dollar sign.
        val jobBasePrice: String = "$$basePriceWithComma"

        val jobCentsServiceFee: Int = CurrentState.jbPlatformServiceFee
        val centsServiceFeeWithComma: String = Formatter().priceFormatter(jobCentsServiceFee)
        // The fee and tax lines are prefixed with "+$" so they read as additions to the base
        // price.
        val serviceFee: String = "+$$centsServiceFeeWithComma"

        val jobCentsTaxesCharged: Int = CurrentState.jbTaxesCharged
        val centsTaxesChargedWithComma: String = Formatter().priceFormatter(jobCentsTaxesCharged)
        val taxesCharged: String = "+$$centsTaxesChargedWithComma"

        val jobCentsTotalCharged: Int = CurrentState.jbTotalCharged
        val centsTotalChargedWithComma: String = Formatter().priceFormatter(jobCentsTotalCharged)
        val totalCharged: String = "$$centsTotalChargedWithComma"

        // Assign values to views
        txtJob.text = fullJob
        txtTimestamp.text = date
        txtPaymentMethod.text = cardUsed
        txtBasePrice.text = jobBasePrice
        txtPlatformServiceFee.text = serviceFee
        txtTaxesCharged.text = taxesCharged
        txtTotalCharged.text = totalCharged
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id: Int = item!!.itemId
        when (id) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun createFullJobName(jobId: String): String {
        // The three JobOptions lists are parallel: the index of the id in allJobIDList selects
        // both the sub job and the sub-sub job, giving text such as "Sub, SubSub".
        val position: Int = JobOptions.allJobIDList.indexOf(jobId)
        val subJob: String = JobOptions.allSubJobList[position]
        val subSubJob: String = JobOptions.allSubSubJobList[position]
        return "$subJob, $subSubJob"
    }
}
