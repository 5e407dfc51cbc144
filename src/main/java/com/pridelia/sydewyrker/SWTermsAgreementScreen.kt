/*
 * Collects a user's last four SSN digits and date of birth, asks the backend to create a provider
 * account and moves to SWUpdateDepositAccountScreen when that succeeds. On creation it sets up the
 * toolbar, limits the date picker to birth dates between 150 and 18 years ago, and fetches the
 * current user through RequestsUser, toasting the message if that fails. The accept button shows
 * the progress bar before its request, and onResume, back and toolbar item selection clear it
 * again.
 */
package com.pridelia.sydewyrker

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestsUser

import java.util.Calendar

class SWTermsAgreementScreen: AppCompatActivity(){

    private val screenName = "Terms Agreement"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sw_terms_agreement)
        CurrentState.currentScreen = screenName
        val txtLastFour = findViewById<EditText>(R.id.txtLastFour)
        val btnAccept = findViewById<Button>(R.id.btnAccept)
        val pickDateOfBirth = findViewById<DatePicker>(R.id.pickDateOfBirth)

        // Sets the Toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Adds the arrow to the toolbar
        MyToolbar().addBackArrow(this)

        // This sets the date range that the user can pick from
        val minCalendar: Calendar = Calendar.getInstance()
        val maxCalendar: Calendar = Calendar.getInstance()
        // Both bounds are relative to today, so the latest date the picker allows is a birthday
        // that makes the user exactly 18 now.
        minCalendar.add(Calendar.YEAR, -150)
        maxCalendar.add(Calendar.YEAR, -18)
        val minDate = minCalendar.time
        val maxDate = maxCalendar.time
        pickDateOfBirth.minDate = minDate.time
        pickDateOfBirth.maxDate = maxDate.time
        // Starts the calendar widget 25 years before the current date
        pickDateOfBirth.init(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), null)

        val userRequestResponse = RequestsUser().meGETRequest(this)
        // The response is read as a success Boolean first and a String message last; any other
        // types there make the casts throw ClassCastException.
        val success = userRequestResponse.first()
        val message = userRequestResponse.last()
        if(!(success as Boolean)){
            Toast.makeText(this, message as String, Toast.LENGTH_LONG).show()
        }



        btnAccept.setOnClickListener(object: View.OnClickListener{

            override fun onClick(v: View?) {

                MyToolbar().displayProgressBar(this@SWTermsAgreementScreen)


                val year = pickDateOfBirth.year.toString()
                // DatePicker.month is zero-based, so one is added, and single-digit values are
                // zero-padded: month index 2 becomes "03", so the result reads in year-month-day
                // form.
                val month = fun(): String{
                    val monthNonFormatted = (pickDateOfBirth.month + 1).toString()
                    return if(monthNonFormatted.length == 1){
                        "0" + monthNonFormatted
                    }
                    else{
                        monthNonFormatted
                    }
                }
                // The day is already one-based and only gets padding, so day 7 becomes "07".
                val day = fun(): String{
                    val dayNonFormatted = pickDateOfBirth.dayOfMonth.toString()
                    return if(dayNonFormatted.length == 1){
                        "0" + dayNonFormatted
                    }
                    else{
                        dayNonFormatted
                    }
                }

                val ssnLastFour = txtLastFour.text.toString()
                val dateOfBirth = year + "-" + month() + "-" + day()

                // The SSN digits are sent as typed, and the result uses the same success-first,
                // message-last shape as meGETRequest.
                val createProviderResponse = RequestsUser().createProviderPOSTRequest(this@SWTermsAgreementScreen, ssnLastFour, dateOfBirth)
                val success = createProviderResponse.first()
                val message = createProviderResponse.last()

                // Only success navigates, and this activity is not finished, so pressing back from
                // the deposit screen returns here.
                if(success as Boolean){
                    val intent = Intent(this@SWTermsAgreementScreen, SWUpdateDepositAccountScreen::class.java)
                    startActivity(intent)
                }
                else{
                    Toast.makeText(this@SWTermsAgreementScreen, message as String, Toast.LENGTH_LONG).show()
                }

            }
        })
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)

        // Checks which toolbar button was pressed
        val itemID = item!!.itemId
        // The home item, the back arrow, finishes the activity; every item is still passed to the
        // superclass handler, whose result is returned.
        when(itemID){
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
