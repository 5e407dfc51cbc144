/*
 * Shows the details of the card currently held in PaymentOptions, followed by a list of past
 * charges on that card. onCreate reads the card fields and formats the expiry date and the masked
 * number. It then calls the transaction history request for PaymentOptions.cardId and, once the
 * call returns, reads the parallel lists in Transactions. Those lists are turned, index by index,
 * into sub job names, dollar strings and dates, which are handed to RecyclerTransactionHistory.
 * The toolbar's progress bar is removed on resume, on back and on menu selection.
 */
package com.pridelia.homeowner

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.pridelia.CurrentState
import com.pridelia.JobOptions
import com.pridelia.MyToolbar
import com.pridelia.PaymentOptions
import com.pridelia.R
import com.pridelia.Transactions
import com.pridelia.recyclers.RecyclerTransactionHistory
import com.pridelia.requests.RequestsUser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Activity for the charge account view; all of its work happens in onCreate, and the overrides
 * below only clear the progress bar before handing off to the superclass.
 */
@Suppress("UNUSED_VARIABLE", "LocalVariableName", "UNCHECKED_CAST")
class HOChargeAccountScreen : AppCompatActivity() {

    /**
     * Assigned to CurrentState.currentScreen when the screen is created.
     */
    private val screenName: String = "Charge Account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_charge_account)
        CurrentState.currentScreen = screenName

        // Get views
        val txtBrand: TextView = findViewById(R.id.txtBrand)
        val txtExpirationDate: TextView = findViewById(R.id.txtExpirationDate)
        val txtZipCodeLabel: TextView = findViewById(R.id.txtZipCodeLabel)
        val txtZipCode: TextView = findViewById(R.id.txtZipCode)
        val txtLastFour: TextView = findViewById(R.id.txtLastFour)
        val txtNoTransactions: TextView = findViewById(R.id.txtNoTransactions)
        val recyclerTransactions: RecyclerView = findViewById(R.id.recentTransactionsRecyclerView)

        // Setup toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // Use variables to assign card properties to view
        var expMonth: String = PaymentOptions.expMonth.toString()
        val expYear: String = PaymentOptions.expYear.toString()
        val brand: String = PaymentOptions.brand
        val lastFour: String = PaymentOptions.lastFour
        val zipCode: String = PaymentOptions.zipCode

        // Reformat expiration date
        if (expMonth.length == 1) expMonth = "0$expMonth"
        val formattedExpYear: String = expYear.takeLast(2)
        val expirationDate = "$expMonth/$formattedExpYear"
        val lastFourWithCharacters = "xxxx-xxxx-xxxx-$lastFour"
        // The zip code arrives as text, and when it is the literal string "null" both label and
        // value are hidden; INVISIBLE keeps their space in the layout, so the views around them do
        // not shift.
        if (zipCode == "null") {
            txtZipCodeLabel.visibility = View.INVISIBLE
            txtZipCode.visibility = View.INVISIBLE
        }

        // Assign general card properties
        txtBrand.text = brand
        txtExpirationDate.text = expirationDate
        txtZipCode.text = zipCode
        txtLastFour.text = lastFourWithCharacters

        // Fetch recent transactions for the current card
        var getStatus = RequestsUser()
                .hoTransactionHistoryGETRequest(this, PaymentOptions.cardId)
        // The request result is read as a list with a Boolean success flag first and an error
        // message last; on failure a toast is shown, but the screen still builds from whatever
        // Transactions holds.
        val status: Boolean = getStatus.first() as Boolean
        val errorMsg: String = getStatus.last() as String
        if (!status) Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()

        // Lists from Transactions class
        val billTimestampList: MutableList<Long> = Transactions.billTimestampList
        val homeownerIdList: MutableList<Int> = Transactions.homeownerIdList
        val jobIdList: MutableList<Int> = Transactions.jobIdList
        val jobOptionList: MutableList<String> = Transactions.jobOptionList
        val subJobList: MutableList<String> = arrayListOf()
        // Each job option is looked up by its position in JobOptions.allJobIDList, and the sub job
        // at that same position in allSubJobList is taken, so both JobOptions lists must be
        // parallel and already loaded when this screen opens.
        for (job in jobOptionList) {
            val position: Int = JobOptions.allJobIDList.indexOf(job)
            val subJob: String = JobOptions.allSubJobList[position]
            subJobList.add(subJob)
        }
        val platformCommissionList: MutableList<Int> = Transactions.platformCommissionList
        val platformServiceFeeList: MutableList<Int> = Transactions.platformServiceFeeList
        val sydewyrkerCutList: MutableList<Double> = Transactions.sydeWyrkerCutList
        val sydewyrkerIds: MutableList<Int> = Transactions.sydeWyrkerIdList
        val taxesCharged: MutableList<Int> = Transactions.taxesChargedList
        val totalCharged: MutableList<Int> = Transactions.totalChargedList
        val revisedTotalCharged: MutableList<String> = arrayListOf()
        val billDates: MutableList<String> = arrayListOf()
        // The loop runs over billTimestampList's indices and reads totalCharged by the same index,
        // so the Transactions lists are parallel, with one entry per bill.
        for (i in billTimestampList.indices) {
            val date: Long = billTimestampList[i]

            // Totals are in cents; insert the decimal point before the last two digits
            val billTotal: String = totalCharged[i].toString()
            val billTotalLength: Int = billTotal.length
            // For example, 12345 cents gives "12345", which is split into "123" and "45" to
            // produce "$123.45".
            val price: String = "$" + billTotal.substring(0, billTotalLength - 2) + "." +
                    billTotal.substring(billTotalLength - 2, billTotalLength)
            revisedTotalCharged.add(price)

            val calendar = Calendar.getInstance()
            // Bill timestamps are in seconds; multiplying by 1000 gives the milliseconds that
            // Calendar expects.
            calendar.timeInMillis = date * 1000
            val dateFormat: String = "MM/dd/yyyy"
            // Locale.US keeps the digits and separators of the date fixed, whatever the device
            // locale is.
            val formattedDate: String = SimpleDateFormat(dateFormat, Locale.US)
                    .format(calendar.timeInMillis)
            billDates.add(formattedDate)
        }

        // With no bills the no-transactions message is shown, but the recycler below is still set
        // up, with empty lists.
        if (billTimestampList.size == 0) txtNoTransactions.visibility = View.VISIBLE

        // Transactions recycler view
        val transAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        val transLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerTransactions.layoutManager = transLayoutManager
        // Only jobIdList, subJobList, billDates and revisedTotalCharged are passed, and index i of
        // each describes the same bill; the other Transactions lists read above are not handed on.
        transAdapter = RecyclerTransactionHistory(this, jobIdList,
                subJobList, billDates, revisedTotalCharged)
        recyclerTransactions.adapter = transAdapter

        // The divider follows the layout manager's orientation, which is vertical for a default
        // LinearLayoutManager.
        recyclerTransactions.addItemDecoration(
                DividerItemDecoration(recyclerTransactions.context,
                        (transLayoutManager as LinearLayoutManager).orientation)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The progress bar is cleared before the item is handled; home closes the screen, and the
        // call still reaches super.
        MyToolbar().removeProgressBar(this)
        val id: Int = item!!.itemId
        when (id) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }
}
