package com.pridelia.homeowner

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.squareup.timessquare.CalendarPickerView
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Lets the homeowner pick a range of service dates and, for each date, which timeframes they want.
 * On Next it rebuilds the job's dates and timeframes in CurrentState.
 */
class HO5JobServiceDateScreen : Fragment() {

    // Screen Name and Title
    private val screenName = "Service Date"
    private val screenTitle = "Job Creation"

    // Range Restrictions
    private val maxNumDays = 7

    // Timeframe Restrictions
    private val morningHourMax = 9
    private val middayHourMax = 14
    /**
     * This is the hour of day, 0 to 23, from which today can no longer be booked and the calendar
     * window moves forward one day.
     */
    private val eveningHourMax = 18

    // Timeframe Literals
    private val morningLit = "MORNING"
    private val middayLit = "MIDDAY"
    private val eveningLit = "EVENING"

    // Date-Format for Job Creation
    private val jobCreationFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Declare XML File
        val view = inflater.inflate(R.layout.ho_5_job_service_date, container, false)

        // Declare Views
        val txtServiceTimesLabel = view.findViewById<TextView>(R.id.txtServiceTimesLabel)
        val btnNext = view.findViewById<Button>(R.id.btnNext)
        val serviceDateCalendar = view.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)

        val llServiceTimesDescriptions = view.findViewById<LinearLayout>(R.id.llServiceTimesDescriptions)

        val llServiceTimesDate0 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate0)
        val llServiceTimesDate1 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate1)
        val llServiceTimesDate2 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate2)
        val llServiceTimesDate3 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate3)
        val llServiceTimesDate4 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate4)
        val llServiceTimesDate5 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate5)
        val llServiceTimesDate6 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate6)

        val morningCheckBox0 = view.findViewById<CheckBox>(R.id.morningCheckBox0)
        val middayCheckBox0 = view.findViewById<CheckBox>(R.id.middayCheckBox0)
        val eveningCheckBox0 = view.findViewById<CheckBox>(R.id.eveningCheckBox0)
        val allDayCheckBox0 = view.findViewById<CheckBox>(R.id.allDayCheckBox0)

        val morningCheckBox1 = view.findViewById<CheckBox>(R.id.morningCheckBox1)
        val middayCheckBox1 = view.findViewById<CheckBox>(R.id.middayCheckBox1)
        val eveningCheckBox1 = view.findViewById<CheckBox>(R.id.eveningCheckBox1)
        val allDayCheckBox1 = view.findViewById<CheckBox>(R.id.allDayCheckBox1)

        val morningCheckBox2 = view.findViewById<CheckBox>(R.id.morningCheckBox2)
        val middayCheckBox2 = view.findViewById<CheckBox>(R.id.middayCheckBox2)
        val eveningCheckBox2 = view.findViewById<CheckBox>(R.id.eveningCheckBox2)
        val allDayCheckBox2 = view.findViewById<CheckBox>(R.id.allDayCheckBox2)

        val morningCheckBox3 = view.findViewById<CheckBox>(R.id.morningCheckBox3)
        val middayCheckBox3 = view.findViewById<CheckBox>(R.id.middayCheckBox3)
        val eveningCheckBox3 = view.findViewById<CheckBox>(R.id.eveningCheckBox3)
        val allDayCheckBox3 = view.findViewById<CheckBox>(R.id.allDayCheckBox3)

        val morningCheckBox4 = view.findViewById<CheckBox>(R.id.morningCheckBox4)
        val middayCheckBox4 = view.findViewById<CheckBox>(R.id.middayCheckBox4)
        val eveningCheckBox4 = view.findViewById<CheckBox>(R.id.eveningCheckBox4)
        val allDayCheckBox4 = view.findViewById<CheckBox>(R.id.allDayCheckBox4)

        val morningCheckBox5 = view.findViewById<CheckBox>(R.id.morningCheckBox5)
        val middayCheckBox5 = view.findViewById<CheckBox>(R.id.middayCheckBox5)
        val eveningCheckBox5 = view.findViewById<CheckBox>(R.id.eveningCheckBox5)
        val allDayCheckBox5 = view.findViewById<CheckBox>(R.id.allDayCheckBox5)

        val morningCheckBox6 = view.findViewById<CheckBox>(R.id.morningCheckBox6)
        val middayCheckBox6 = view.findViewById<CheckBox>(R.id.middayCheckBox6)
        val eveningCheckBox6 = view.findViewById<CheckBox>(R.id.eveningCheckBox6)
        val allDayCheckBox6 = view.findViewById<CheckBox>(R.id.allDayCheckBox6)

        // Date Format to Identify Current Hour
        val hourFormat = SimpleDateFormat("HH", Locale.US)

        // Set Minimum Date for Service Date Calendar
        val minCalendar = Calendar.getInstance()

        // Set Maximum Date for Service Date Calendar
        val maxCalendar = Calendar.getInstance()

        // Rules to Restrict Available Dates and Available Service Times on Calendar
        val hourString = hourFormat.format(Date())
        // The "HH" pattern gives a 24-hour value in the device's default time zone, for example
        // "07" becomes 7. It is read once when the view is created, so every checkbox listener
        // below keeps using this hour even if the screen stays open past a boundary.
        val currentHour = hourString.toInt()

        // CalendarPickerView treats maxDate as exclusive, so both branches give seven selectable
        // days, one for each service-time row. At 17:00 on day D the window is D to D+6. At 18:00
        // or later it is D+1 to D+7.
        when {
            currentHour < eveningHourMax -> maxCalendar.add(Calendar.DATE, maxNumDays)
            else -> {
                minCalendar.add(Calendar.DATE, 1)
                maxCalendar.add(Calendar.DATE, maxNumDays + 1)
            }
        }

        // Specify Minimum and Maximum Dates Available on Service Date Calendar
        val minDate = minCalendar.time
        // Both bounds are also captured by the date listeners below to decide whether the calendar
        // spans two months.
        val maxDate = maxCalendar.time

        /********************* Service Date Options Based Off of Current State for Back Button Navigation *************************/

        // Restrict which Service Dates Homeowner can Choose from
        serviceDateCalendar.init(minDate, maxDate).inMode(CalendarPickerView.SelectionMode.RANGE)

        // When No Service Dates Have Been Selected Yet
        if (CurrentState.currentJobDatesDate.isEmpty()) {

            serviceDateCalendar.init(minDate, maxDate).inMode(CalendarPickerView.SelectionMode.RANGE)

            // Hide Service Times Options
            txtServiceTimesLabel.visibility = View.GONE
            llServiceTimesDescriptions.visibility = View.GONE

            // All seven timeframe rows start hidden until dates are picked. Nothing has been
            // chosen yet on this path.
            llServiceTimesDate0.visibility = View.GONE
            llServiceTimesDate1.visibility = View.GONE
            llServiceTimesDate2.visibility = View.GONE
            llServiceTimesDate3.visibility = View.GONE
            llServiceTimesDate4.visibility = View.GONE
            llServiceTimesDate5.visibility = View.GONE
            llServiceTimesDate6.visibility = View.GONE

            // Set Default Setting for Each Service Date to All Day
            allDayCheckBox0.toggle()
            allDayCheckBox1.toggle()
            allDayCheckBox2.toggle()
            allDayCheckBox3.toggle()
            allDayCheckBox4.toggle()
            allDayCheckBox5.toggle()
            allDayCheckBox6.toggle()

        } else {

            // Specify Service Date Options Based Off State (If Started Job Creation and Went Back to Change Service Dates)
            val rangeDates: ArrayList<Date> = ArrayList()
            // Only the earliest and latest saved dates are passed back, as the two ends of the
            // range. The days in between come from RANGE mode.
            rangeDates.add(CurrentState.currentJobDatesDate.sorted().first())
            rangeDates.add(CurrentState.currentJobDatesDate.sorted().last())
            serviceDateCalendar.init(minDate, maxDate)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(rangeDates)

        }


        /********************* Logic Dictating Display of Time Options Based Upon Dates and Times Selected *************************/

        // Listen for Date Selection or Unselection to Determine Whether to Display Service Times Options
        serviceDateCalendar.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {

            override fun onDateSelected(date: Date) {

                // If Range of Dates Crosses Months, Scroll Down to Users Selection
                if (maxDate.month - minDate.month == 1) {
                    serviceDateCalendar.scrollY = 50
                }

                // Keep Calendar in Focus
                serviceDateCalendar.requestFocus()

                // Adjust Visibility of Service Times Based Upon Service Dates Selected
                setTimesVisibility(serviceDateCalendar.selectedDates)

            }

            // This mirrors onDateSelected, so unselecting a date also refreshes which timeframe
            // rows are shown.
            override fun onDateUnselected(date: Date) {

                // If Range of Dates Crosses Months, Scroll Down to Users Selection
                if (maxDate.month - minDate.month == 1) {
                    serviceDateCalendar.scrollY = 50
                }

                // Keep Calendar in Focus
                serviceDateCalendar.requestFocus()

                // Adjust Visibility of Service Times Based Upon Service Dates Selected
                setTimesVisibility(serviceDateCalendar.selectedDates)

            }
        })


        /********************* Restrict Selectable Times for Current Date Based Upon Time *************************/

        // Set Listeners for Morning Checkboxes
        morningCheckBox0.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox0, Date(), currentHour) }
        morningCheckBox1.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox1, Date(), currentHour) }
        morningCheckBox2.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox2, Date(), currentHour) }
        morningCheckBox3.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox3, Date(), currentHour) }
        morningCheckBox4.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox4, Date(), currentHour) }
        morningCheckBox5.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox5, Date(), currentHour) }
        morningCheckBox6.setOnCheckedChangeListener { _, _ -> morningCheckboxListener(morningCheckBox6, Date(), currentHour) }

        // Set Listeners for Midday Checkboxes
        middayCheckBox0.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox0, Date(), currentHour) }
        middayCheckBox1.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox1, Date(), currentHour) }
        middayCheckBox2.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox2, Date(), currentHour) }
        middayCheckBox3.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox3, Date(), currentHour) }
        middayCheckBox4.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox4, Date(), currentHour) }
        middayCheckBox5.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox5, Date(), currentHour) }
        middayCheckBox6.setOnCheckedChangeListener { _, _ -> middayCheckboxListener(middayCheckBox6, Date(), currentHour) }

        // Set Listeners for Evening Checkboxes
        eveningCheckBox0.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox0, Date(), currentHour) }
        eveningCheckBox1.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox1, Date(), currentHour) }
        eveningCheckBox2.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox2, Date(), currentHour) }
        eveningCheckBox3.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox3, Date(), currentHour) }
        eveningCheckBox4.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox4, Date(), currentHour) }
        eveningCheckBox5.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox5, Date(), currentHour) }
        eveningCheckBox6.setOnCheckedChangeListener { _, _ -> eveningCheckboxListener(eveningCheckBox6, Date(), currentHour) }

        // Set Listeners for All Day Checkboxes
        allDayCheckBox0.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox0, Date(), currentHour) }
        allDayCheckBox1.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox1, Date(), currentHour) }
        allDayCheckBox2.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox2, Date(), currentHour) }
        allDayCheckBox3.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox3, Date(), currentHour) }
        allDayCheckBox4.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox4, Date(), currentHour) }
        allDayCheckBox5.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox5, Date(), currentHour) }
        allDayCheckBox6.setOnCheckedChangeListener { _, _ -> allDayCheckboxListener(allDayCheckBox6, Date(), currentHour) }


        /********************* Date and Time Selections to Dictate Subsequent Screens to be shown *************************/

        // Able to Go Back Here from Subsequent Screen and Change the Date and Times Selections
        btnNext.setOnClickListener {

            // Will Reset Dates and Times to be Reselected even if Going Back from Subsequent Screen
            CurrentState.currentJobDatesString.clear()
            CurrentState.currentJobDatesDate.clear()
            CurrentState.currentJobTimeframes.clear()
            CurrentState.currentJobDatesTimes.clear()

            // Grab Service Dates Being Selected
            val serviceDates = serviceDateCalendar.selectedDates

            // Will Use Date List to Display Service Times
            val dates = serviceDateCalendar.selectedDates
            // This replaces the list that was just cleared. The reference now points at the
            // calendar's own selection list.
            CurrentState.currentJobDatesDate = dates

            // Will Use Array List to Create Job
            val serviceDatesString = arrayListOf<String>()

            // Will Use Array List to Create Job
            val serviceDateTimes0 = arrayListOf<String>()
            val serviceDateTimes1 = arrayListOf<String>()
            val serviceDateTimes2 = arrayListOf<String>()
            val serviceDateTimes3 = arrayListOf<String>()
            val serviceDateTimes4 = arrayListOf<String>()
            val serviceDateTimes5 = arrayListOf<String>()
            val serviceDateTimes6 = arrayListOf<String>()

            // Convert Each Selected Date to String-Format to Use to Fill Dates and Times HashMap for Job Creation
            for (date in serviceDates) {

                // Get String Version of Date
                val serviceDate = jobCreationFormat.format(date)

                // Will Use for Hash Map of Dates and Times
                serviceDatesString.add(serviceDate)

            }

            // Will Use for Hash Map of Dates and Times
            CurrentState.currentJobDatesString = serviceDatesString

            // Display Error if No Service Date has been Selected
            when {

                // User must select at least one date
                (serviceDates.size == 0) -> Toast.makeText(activity, "You must select at least one service date.", Toast.LENGTH_LONG).show()

                // Start Screen to Retrieve Service Address
                else -> {

                    // The progress bar is shown before the state is built and the next screen
                    // starts.
                    val myToolbar = MyToolbar()
                    myToolbar.displayProgressBar(activity)

                    // Determines Which Dates User Selected Services for and Also Stores the Timeframe Selection for Each Date
                    when {

                        // Each block runs only when the selection has at least that many dates, so
                        // serviceDatesString[k] always exists. The window allows at most seven
                        // dates, which matches the seven rows.
                        serviceDates.size >= 1 -> {
                            if (morningCheckBox0.isChecked) {
                                serviceDateTimes0.add(morningLit)
                            }
                            if (middayCheckBox0.isChecked) {
                                serviceDateTimes0.add(middayLit)
                            }
                            if (eveningCheckBox0.isChecked) {
                                serviceDateTimes0.add(eveningLit)
                            }
                            // All Day adds all three literals after any individually checked ones.
                            // If Morning and All Day are both checked, the list holds "MORNING"
                            // twice, and duplicates are kept.
                            if (allDayCheckBox0.isChecked) {
                                serviceDateTimes0.add(morningLit)
                                serviceDateTimes0.add(middayLit)
                                serviceDateTimes0.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes0)
                            CurrentState.currentJobDatesTimes[serviceDatesString[0]] = serviceDateTimes0
                        }

                    }

                    when {

                        // This is row 1 for the second selected date. It follows the same rules as
                        // the block for row 0.
                        serviceDates.size >= 2 -> {
                            if (morningCheckBox1.isChecked) {
                                serviceDateTimes1.add(morningLit)
                            }
                            if (middayCheckBox1.isChecked) {
                                serviceDateTimes1.add(middayLit)
                            }
                            if (eveningCheckBox1.isChecked) {
                                serviceDateTimes1.add(eveningLit)
                            }
                            if (allDayCheckBox1.isChecked) {
                                serviceDateTimes1.add(morningLit)
                                serviceDateTimes1.add(middayLit)
                                serviceDateTimes1.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes1)
                            CurrentState.currentJobDatesTimes[serviceDatesString[1]] = serviceDateTimes1
                        }

                    }

                    when {

                        // This is row 2 for the third selected date.
                        serviceDates.size >= 3 -> {
                            if (morningCheckBox2.isChecked) {
                                serviceDateTimes2.add(morningLit)
                            }
                            if (middayCheckBox2.isChecked) {
                                serviceDateTimes2.add(middayLit)
                            }
                            if (eveningCheckBox2.isChecked) {
                                serviceDateTimes2.add(eveningLit)
                            }
                            if (allDayCheckBox2.isChecked) {
                                serviceDateTimes2.add(morningLit)
                                serviceDateTimes2.add(middayLit)
                                serviceDateTimes2.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes2)
                            CurrentState.currentJobDatesTimes[serviceDatesString[2]] = serviceDateTimes2
                        }

                    }

                    when {

                        // This is row 3 for the fourth selected date.
                        serviceDates.size >= 4 -> {
                            if (morningCheckBox3.isChecked) {
                                serviceDateTimes3.add(morningLit)
                            }
                            if (middayCheckBox3.isChecked) {
                                serviceDateTimes3.add(middayLit)
                            }
                            if (eveningCheckBox3.isChecked) {
                                serviceDateTimes3.add(eveningLit)
                            }
                            if (allDayCheckBox3.isChecked) {
                                serviceDateTimes3.add(morningLit)
                                serviceDateTimes3.add(middayLit)
                                serviceDateTimes3.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes3)
                            CurrentState.currentJobDatesTimes[serviceDatesString[3]] = serviceDateTimes3
                        }

                    }

                    when {

                        // This is row 4 for the fifth selected date.
                        serviceDates.size >= 5 -> {
                            if (morningCheckBox4.isChecked) {
                                serviceDateTimes4.add(morningLit)
                            }
                            if (middayCheckBox4.isChecked) {
                                serviceDateTimes4.add(middayLit)
                            }
                            if (eveningCheckBox4.isChecked) {
                                serviceDateTimes4.add(eveningLit)
                            }
                            if (allDayCheckBox4.isChecked) {
                                serviceDateTimes4.add(morningLit)
                                serviceDateTimes4.add(middayLit)
                                serviceDateTimes4.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes4)
                            CurrentState.currentJobDatesTimes[serviceDatesString[4]] = serviceDateTimes4
                        }

                    }

                    when {

                        // This is row 5 for the sixth selected date.
                        serviceDates.size >= 6 -> {
                            if (morningCheckBox5.isChecked) {
                                serviceDateTimes5.add(morningLit)
                            }
                            if (middayCheckBox5.isChecked) {
                                serviceDateTimes5.add(middayLit)
                            }
                            if (eveningCheckBox5.isChecked) {
                                serviceDateTimes5.add(eveningLit)
                            }
                            if (allDayCheckBox5.isChecked) {
                                serviceDateTimes5.add(morningLit)
                                serviceDateTimes5.add(middayLit)
                                serviceDateTimes5.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes5)
                            CurrentState.currentJobDatesTimes[serviceDatesString[5]] = serviceDateTimes5
                        }

                    }

                    when {

                        // This is row 6 for the seventh and last possible date in the window.
                        serviceDates.size >= 7 -> {
                            if (morningCheckBox6.isChecked) {
                                serviceDateTimes6.add(morningLit)
                            }
                            if (middayCheckBox6.isChecked) {
                                serviceDateTimes6.add(middayLit)
                            }
                            if (eveningCheckBox6.isChecked) {
                                serviceDateTimes6.add(eveningLit)
                            }
                            if (allDayCheckBox6.isChecked) {
                                serviceDateTimes6.add(morningLit)
                                serviceDateTimes6.add(middayLit)
                                serviceDateTimes6.add(eveningLit)
                            }

                            // Update Current State to Reflect Date and Time Selections
                            CurrentState.currentJobTimeframes.add(serviceDateTimes6)
                            CurrentState.currentJobDatesTimes[serviceDatesString[6]] = serviceDateTimes6
                        }

                    }

                    // Start Screen to Retrieve Service Address
                    startActivity(Intent(activity, HO6JobServiceAddressScreen::class.java))
                }
            }
        }

        return view
    }
}
