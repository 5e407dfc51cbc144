/*
 * Collects the SW user's date of birth and last-four value, posts them to create a provider
 * record, and on success replaces itself in the registration frame layout with the billing
 * fragment. onCreateView builds the view, bounds the date picker, refreshes user data and sets the
 * Accept handler. onViewCreated then applies the screen name as the activity title.
 */
package com.pridelia.both

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestsUser

import java.util.Calendar

class BO7RegSWTermsScreen : Fragment() {

    private var screenName = "Terms Agreement"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layout = inflater.inflate(R.layout.bo_7_reg_sw_terms, container, false)

        CurrentState.currentScreen = screenName

        val txtLastFour = layout.findViewById<EditText>(R.id.txtLastFour)
        val btnAccept = layout.findViewById<Button>(R.id.btnAccept)
        val datePicker = layout.findViewById<DatePicker>(R.id.pickDateOfBirth)

        MyToolbar().removeProgressBar(activity)

        // Changed after CurrentState.currentScreen was set. onViewCreated runs after onCreateView,
        // so it uses this value for the title and overwrites currentScreen with it.
        screenName = "SydeWyrker Registration"

        // Birth dates range from 150 years ago up to exactly 18 years ago today. The picker opens
        // 25 years back on today's month and day, so for 5 March of year Y it starts at 5 March
        // Y-25.
        val calendarMin = Calendar.getInstance()
        val calendarMax = Calendar.getInstance()
        calendarMin.add(Calendar.YEAR, -150)
        calendarMax.add(Calendar.YEAR, -18)
        val minDate = calendarMin.time
        val maxDate = calendarMax.time
        datePicker.minDate = minDate.time
        datePicker.maxDate = maxDate.time
        datePicker.init(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), null)

        // As on the address screen, the first element is the success flag and the last is the
        // message; a failure only shows a toast.
        val resultOfMeGetRequest = RequestsUser().meGETRequest(activity)

        val meGetRequestBool = resultOfMeGetRequest.first() as Boolean
        val meGetRequestMessage = resultOfMeGetRequest.last() as String

        if (!meGetRequestBool)
        {
            Toast.makeText(activity, meGetRequestMessage, Toast.LENGTH_LONG).show()
        }

        btnAccept.setOnClickListener {
            var month: String
            var day: String

            activity.runOnUiThread {
                MyToolbar().displayProgressBar(activity)
            }

            val year = datePicker.year.toString()
            // DatePicker months count from 0, so March gives 2 + 1 = 3, which is padded below to
            // "03". Day 5 becomes "05", giving dob "Y-03-05" in year-month-day form.
            month = (datePicker.month + 1).toString()
            day = datePicker.dayOfMonth.toString()

            if (month.length == 1) {
                month = "0" + month
            }
            if (day.length == 1) {
                day = "0" + day
            }

            val ssn = txtLastFour.text.toString()

            val dob = "$year-$month-$day"

            // Sends the text of txtLastFour as typed, with no length check here.
            val resultOfCreateProviderPostRequest = RequestsUser().createProviderPOSTRequest(activity, ssn, dob)

            val createProviderPostRequestBool = resultOfCreateProviderPostRequest.first() as Boolean
            val createProviderPostRequestMessage = resultOfCreateProviderPostRequest.last() as String

            if (createProviderPostRequestBool)
            {
                // Added to the back stack under screenName, which by now holds "SydeWyrker
                // Registration".
                fragmentManager.beginTransaction()
                    .replace(R.id.registrationFrameLayout, BO8RegSWBillingScreen())
                    .addToBackStack(screenName)
                    .commit()
            }
            else
            {
                // The progress bar is cleared only on failure, so the user can correct the input
                // and try again.
                MyToolbar().removeProgressBar(activity)

                Toast.makeText(activity, createProviderPostRequestMessage, Toast.LENGTH_LONG).show()
            }
        }
        return layout
    }

   override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.setTitle(screenName)
        CurrentState.currentScreen = screenName
    }
}
