/*
 * Shows a worker's saved deposit bank account and a list of past payouts, and leads to
 * SWUpdateDepositAccountScreen. onCreate calls swBankAccountInfoGETRequest and, only if it
 * succeeds, swTransactionHistoryGETRequest, showing the message of whichever fails. It then reads
 * the bank fields from Me and the parallel lists in Transactions whatever the outcome. Those lists
 * are joined by index: job option IDs become sub-job names through JobOptions, payout cents become
 * dollar strings, and second-based timestamps become US dates. All four lists go to
 * RecyclerTransactionHistory, and the bar shown before opening the update screen is cleared in
 * onResume, onBackPressed and the up arrow handler.
 */
package com.pridelia.sydewyrker

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.JobOptions
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Transactions
import com.pridelia.recyclers.RecyclerTransactionHistory
import com.pridelia.requests.RequestsUser

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class SWDepositAccountScreen : AppCompatActivity() {

    private val screenName = "Deposit Account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_deposit_account)
        CurrentState.currentScreen = screenName

        val bankName = findViewById<TextView>(R.id.txtAccountBankName)
        val accountHolderName = findViewById<TextView>(R.id.txtAccountHolderName)
        val routingNumber = findViewById<TextView>(R.id.txtRoutingNumber)
        val accountLastFour = findViewById<TextView>(R.id.txtAccountNumberLastFour)
        val noPaymentHistory = findViewById<TextView>(R.id.txtNoTransactions)
        val updateBtn = findViewById<Button>(R.id.btnUpdate)
        val recentTransactionsRecyclerView = findViewById<RecyclerView>(R.id.recentTransactionsRecyclerView)
        val toolbar = findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // Get current bank account data
        val swBankAccountInfoGETResponse = RequestsUser().swBankAccountInfoGETRequest(this)
        val swBankAccountInfoGETSuccess = swBankAccountInfoGETResponse.first() as Boolean
        val swBankAccountInfoGETMessage = swBankAccountInfoGETResponse.last() as String

        // The history is requested only after the bank info succeeds; if the bank call fails, no
        // history request is made.
        if (swBankAccountInfoGETSuccess) {

            // Get transaction history
            val swTransactionHistoryGETResponse = RequestsUser().swTransactionHistoryGETRequest(this)
            val swTransactionHistoryGETSuccess = swTransactionHistoryGETResponse.first() as Boolean
            val swTransactionHistoryGETMessage = swTransactionHistoryGETResponse.last() as String

            // Check success
            if (!swTransactionHistoryGETSuccess) {
                Toast.makeText(this, swTransactionHistoryGETMessage, Toast.LENGTH_LONG).show()
            }

        } else {
            Toast.makeText(this, swBankAccountInfoGETMessage, Toast.LENGTH_LONG).show()
        }

        // Me's fields are read even when the requests above failed. The masked number is seven
        // asterisks plus Me.baLastFour, so 1234 shows as *******1234.
        val accountLast4 = "*******" + Me.baLastFour
        bankName.text = Me.baBankName
        accountHolderName.text = Me.baAccountHolderName
        routingNumber.text = Me.baRoutingNumber
        accountLastFour.text = accountLast4

        // For the recyclerview
        val timeStamp = Transactions.billTimestampList
        val jobId = Transactions.jobIdList
        val jobOption = Transactions.jobOptionList

        // Builds one sub-job name per transaction, in the same order. indexOf returns -1 for an ID
        // missing from JobOptions.allJobIDList, so every transaction's job option must be listed
        // there, and the two JobOptions lists are read as parallel.
        val subJobList = ArrayList<String>()
        for (jobOptionID in jobOption) {
            val index = JobOptions.allJobIDList.indexOf(jobOptionID)
            subJobList.add(JobOptions.allSubJobList[index])
        }

        val sydeWyrkerCut = Transactions.sydeWyrkerCutList

        //   ---- Transaction History Recyclerview section ----
        val sydeWyrkerCutDollarsList = ArrayList<String>()
        val timeStampDatesList = ArrayList<String>()
        // Loops over the length of timeStamp and indexes sydeWyrkerCut with the same i, so
        // sydeWyrkerCut must be at least as long as the timestamp list.
        for (i in 0 until timeStamp.size) {
            // Convert sydeWyrkerCut cents to dollars
            val sydeWyrkerCutCents = sydeWyrkerCut[i].toInt().toString().padStart(3, '0')
            val sydeWyrkerCutDollars = "$" + sydeWyrkerCutCents.substring(0, sydeWyrkerCutCents.length - 2) + "." + sydeWyrkerCutCents.substring(sydeWyrkerCutCents.length - 2, sydeWyrkerCutCents.length)
            sydeWyrkerCutDollarsList.add(sydeWyrkerCutDollars)
            // Get just the date from the timeStamp
            val calendar: Calendar = Calendar.getInstance()
            // Timestamps are treated as seconds and multiplied by 1000 to give the milliseconds
            // Calendar expects. The date is formatted in the device's default time zone.
            calendar.timeInMillis = timeStamp[i] * 1000
            val date: String = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.timeInMillis)
            timeStampDatesList.add(date)
        }

        // Show that there are no transaction history items if so
        if (timeStamp.size == 0) {
            noPaymentHistory.visibility = View.VISIBLE
        }

        // The adapter gets the job IDs plus the three derived lists, all indexed alike; with no
        // transactions it gets empty lists, and the no-transactions text is the only content.
        val layoutManager = LinearLayoutManager(this)
        recentTransactionsRecyclerView.layoutManager = layoutManager
        recentTransactionsRecyclerView.adapter = RecyclerTransactionHistory(this, jobId, subJobList, timeStampDatesList, sydeWyrkerCutDollarsList)
        // The divider follows the layout manager's orientation, which is vertical by default for
        // LinearLayoutManager.
        val dividerLine = DividerItemDecoration(recentTransactionsRecyclerView.context, layoutManager.orientation)
        recentTransactionsRecyclerView.addItemDecoration(dividerLine)

        updateBtn.setOnClickListener {

            // onResume removes this bar when the user comes back from the update screen.
            MyToolbar().displayProgressBar(this)

            // Continue to update screen
            startActivity(Intent(this, SWUpdateDepositAccountScreen::class.java))

        }

    }

    // Remove progress bar from back arrow
    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    // Remove progress bar from back button press
    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    // Make back arrow work
    // Remove progress bar from back button press
    // Didn't use onBackPressed since the menuitem doesn't call that
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The bar is cleared before the item check, so it goes for any menu item, not only home.
        MyToolbar().removeProgressBar(this)

        if (item == null) throw NullPointerException()
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
