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
 *
 * Homeowner screen for choosing the service dates of a job and the time
 * periods wanted on each date. Saved selections are read from CurrentState.
 */
class HO5JobServiceDateScreen : Fragment() {

    // Screen Name and Title
    private val screenName = "Service Date"
    private val screenTitle = "Job Creation"

    // Range Restrictions
    private val maxNumDays = 7

    // Timeframe Restrictions
    /**
     * The test is a strict less-than. If this were 12, a morning slot for today would be kept at
     * hour 11 and dropped at hour 12.
     */
    private val morningHourMax = 9
    /**
     * Any todaysHour of 14 or more counts as past the midday cutoff. The slot is refused for today
     * from that hour on, so 13 still allows it and 14 does not.
     */
    private val middayHourMax = 14
    /**
     * This is the hour of day, 0 to 23, from which today can no longer be booked and the calendar
     * window moves forward one day.
     */
    private val eveningHourMax = 18

    // region Time Period Values
    // Timeframe Literals
    /**
     * These must match the strings stored in CurrentState.currentJobTimeframes letter for letter,
     * including case, because setServiceTimes finds them with exact contains() matching.
     */
    private val morningLit = "MORNING"
    private val middayLit = "MIDDAY"
    private val eveningLit = "EVENING"
    // endregion

    // Date-Format for Job Creation
    /**
     * Dates count as the same day only when this format gives the same text for both, so the
     * pattern decides how coarse the "is today" test is.
     * The pattern holds only the year, month and day, so two Date values at 08:00 and
     * 17:30 of the same day format to the same string. Comparing the strings compares calendar
     * days. Locale.US keeps the digits identical on every device, so both sides of the comparison
     * always match in form.
     */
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

        val llServiceTimesDate0 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate1)
        val llServiceTimesDate1 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate2)
        val llServiceTimesDate2 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate3)
        val llServiceTimesDate3 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate4)
        val llServiceTimesDate4 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate5)
        val llServiceTimesDate5 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate6)
        val llServiceTimesDate6 = view.findViewById<LinearLayout>(R.id.llServiceTimesDate7)

        val morningCheckBox0 = view.findViewById<CheckBox>(R.id.cbxMorning1)
        val middayCheckBox0 = view.findViewById<CheckBox>(R.id.cbxMidday1)
        val eveningCheckBox0 = view.findViewById<CheckBox>(R.id.cbxEvening1)
        val allDayCheckBox0 = view.findViewById<CheckBox>(R.id.cbxAllDay1)

        val morningCheckBox1 = view.findViewById<CheckBox>(R.id.cbxMorning2)
        val middayCheckBox1 = view.findViewById<CheckBox>(R.id.cbxMidday2)
        val eveningCheckBox1 = view.findViewById<CheckBox>(R.id.cbxEvening2)
        val allDayCheckBox1 = view.findViewById<CheckBox>(R.id.cbxAllDay2)

        val morningCheckBox2 = view.findViewById<CheckBox>(R.id.cbxMorning3)
        val middayCheckBox2 = view.findViewById<CheckBox>(R.id.cbxMidday3)
        val eveningCheckBox2 = view.findViewById<CheckBox>(R.id.cbxEvening3)
        val allDayCheckBox2 = view.findViewById<CheckBox>(R.id.cbxAllDay3)

        val morningCheckBox3 = view.findViewById<CheckBox>(R.id.cbxMorning4)
        val middayCheckBox3 = view.findViewById<CheckBox>(R.id.cbxMidday4)
        val eveningCheckBox3 = view.findViewById<CheckBox>(R.id.cbxEvening4)
        val allDayCheckBox3 = view.findViewById<CheckBox>(R.id.cbxAllDay4)

        val morningCheckBox4 = view.findViewById<CheckBox>(R.id.cbxMorning5)
        val middayCheckBox4 = view.findViewById<CheckBox>(R.id.cbxMidday5)
        val eveningCheckBox4 = view.findViewById<CheckBox>(R.id.cbxEvening5)
        val allDayCheckBox4 = view.findViewById<CheckBox>(R.id.cbxAllDay5)

        val morningCheckBox5 = view.findViewById<CheckBox>(R.id.cbxMorning6)
        val middayCheckBox5 = view.findViewById<CheckBox>(R.id.cbxMidday6)
        val eveningCheckBox5 = view.findViewById<CheckBox>(R.id.cbxEvening6)
        val allDayCheckBox5 = view.findViewById<CheckBox>(R.id.cbxAllDay6)

        val morningCheckBox6 = view.findViewById<CheckBox>(R.id.cbxMorning7)
        val middayCheckBox6 = view.findViewById<CheckBox>(R.id.cbxMidday7)
        val eveningCheckBox6 = view.findViewById<CheckBox>(R.id.cbxEvening7)
        val allDayCheckBox6 = view.findViewById<CheckBox>(R.id.cbxAllDay7)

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

            // Rows past the saved dates start at All Day, as on the first visit. The saved rows
            // are restored in onViewCreated.
            listOf(allDayCheckBox0, allDayCheckBox1, allDayCheckBox2, allDayCheckBox3, allDayCheckBox4,
                    allDayCheckBox5, allDayCheckBox6).drop(CurrentState.currentJobTimeframes.size).forEach { it.toggle() }

        }


        /********************* Logic Dictating Display of Time Options Based Upon Dates and Times Selected *************************/

        // Listen for Date Selection or Unselection to Determine Whether to Display Service Times Options
        serviceDateCalendar.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {

            override fun onDateSelected(date: Date) {

                // If Range of Dates Crosses Months, Scroll Down to Users Selection
                if ((maxDate.month - minDate.month + 12) % 12 == 1) {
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
                if ((maxDate.month - minDate.month + 12) % 12 == 1) {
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

            // This replaces the list that was just cleared. The reference now points at the
            // calendar's own selection list.
            CurrentState.currentJobDatesDate = serviceDateCalendar.selectedDates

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
                    MyToolbar().displayProgressBar(activity)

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

    // region onViewCreated / saved-state setup
    // Sets the title and current screen, then restores the saved service dates
    // and their time periods when there are any.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity.title    = screenTitle
        // This is written on every view creation, including when the fragment is rebuilt from
        // saved state.
        CurrentState.currentScreen   = screenName

        // Nothing is restored when no dates are saved, even if currentJobTimeframes still holds
        // entries.
        if (!CurrentState.currentJobDatesDate.isEmpty()) {
            // Row visibility is set from the saved dates before any box is checked.
            setTimesVisibility(CurrentState.currentJobDatesDate)
            setServiceTimes()
        }
    }
    // endregion

    // region setServiceTimes
    // Re-checks the time-period boxes of each saved service date. A date with all
    // three periods gets its "all day" box checked instead of the single periods.
    private fun setServiceTimes() {
        // Timeframes are read by position, so entry i fills checkbox row i+1 and index 0 uses the
        // "1" boxes. Only indices 0 through 6 have a branch, so an eighth or later entry is
        // skipped without error. Boxes are only ever checked here, never cleared, so a box that is
        // already checked stays checked even when its period is not in the saved list.
        CurrentState.currentJobTimeframes.forEachIndexed { index, timeframes ->
            when (index) {
                0 -> {
                    val cbxAllDay1    = view.findViewById<CheckBox>(R.id.cbxAllDay1)
                    val cbxMidday1    = view.findViewById<CheckBox>(R.id.cbxMidday1)
                    val cbxMorning1   = view.findViewById<CheckBox>(R.id.cbxMorning1)
                    val cbxEvening1   = view.findViewById<CheckBox>(R.id.cbxEvening1)
                    // Only the count is tested here. Any list with three entries checks the
                    // all-day box and leaves the single-period boxes alone. Example: ["MORNING",
                    // "MIDDAY", "EVENING"] at index 0 checks only cbxAllDay1. Lists with fewer
                    // entries fall through to the per-period checks.
                    when (timeframes.size) {
                        // toggle() flips the state, so this isChecked guard keeps an
                        // already-checked box from being unchecked if the restore runs again. The
                        // same guard is on every box below.
                        3 -> if (!cbxAllDay1.isChecked){
                            cbxAllDay1.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            // Each period is tested on its own, so any mix of periods is restored.
                            // Example: ["MORNING", "EVENING"] at index 1 checks cbxMorning2 and
                            // cbxEvening2 and leaves cbxMidday2 as it is. An empty list checks
                            // nothing.
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning1.isChecked){
                                    cbxMorning1.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday1.isChecked){
                                    cbxMidday1.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening1.isChecked){
                                    cbxEvening1.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 0
                // These are the same steps as index 0, applied to the row "2" boxes.
                1 -> {
                    val cbxAllDay2    = view.findViewById<CheckBox>(R.id.cbxAllDay2)
                    val cbxMidday2    = view.findViewById<CheckBox>(R.id.cbxMidday2)
                    val cbxMorning2   = view.findViewById<CheckBox>(R.id.cbxMorning2)
                    val cbxEvening2   = view.findViewById<CheckBox>(R.id.cbxEvening2)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay2.isChecked){
                            cbxAllDay2.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning2.isChecked){
                                    cbxMorning2.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday2.isChecked){
                                    cbxMidday2.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening2.isChecked){
                                    cbxEvening2.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 1
                // These are the same steps as index 0, applied to the row "3" boxes.
                2 -> {
                    val cbxAllDay3    = view.findViewById<CheckBox>(R.id.cbxAllDay3)
                    val cbxMidday3    = view.findViewById<CheckBox>(R.id.cbxMidday3)
                    val cbxMorning3   = view.findViewById<CheckBox>(R.id.cbxMorning3)
                    val cbxEvening3   = view.findViewById<CheckBox>(R.id.cbxEvening3)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay3.isChecked){
                            cbxAllDay3.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning3.isChecked){
                                    cbxMorning3.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday3.isChecked){
                                    cbxMidday3.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening3.isChecked){
                                    cbxEvening3.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 2
                // These are the same steps as index 0, applied to the row "4" boxes.
                3 -> {
                    val cbxAllDay4    = view.findViewById<CheckBox>(R.id.cbxAllDay4)
                    val cbxMidday4    = view.findViewById<CheckBox>(R.id.cbxMidday4)
                    val cbxMorning4   = view.findViewById<CheckBox>(R.id.cbxMorning4)
                    val cbxEvening4   = view.findViewById<CheckBox>(R.id.cbxEvening4)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay4.isChecked){
                            cbxAllDay4.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning4.isChecked){
                                    cbxMorning4.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday4.isChecked){
                                    cbxMidday4.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening4.isChecked){
                                    cbxEvening4.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 3
                // These are the same steps as index 0, applied to the row "5" boxes.
                4 -> {
                    val cbxAllDay5    = view.findViewById<CheckBox>(R.id.cbxAllDay5)
                    val cbxMidday5    = view.findViewById<CheckBox>(R.id.cbxMidday5)
                    val cbxMorning5   = view.findViewById<CheckBox>(R.id.cbxMorning5)
                    val cbxEvening5   = view.findViewById<CheckBox>(R.id.cbxEvening5)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay5.isChecked){
                            cbxAllDay5.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning5.isChecked){
                                    cbxMorning5.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday5.isChecked){
                                    cbxMidday5.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening5.isChecked){
                                    cbxEvening5.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 4
                // These are the same steps as index 0, applied to the row "6" boxes.
                5 -> {
                    val cbxAllDay6    = view.findViewById<CheckBox>(R.id.cbxAllDay6)
                    val cbxMidday6    = view.findViewById<CheckBox>(R.id.cbxMidday6)
                    val cbxMorning6   = view.findViewById<CheckBox>(R.id.cbxMorning6)
                    val cbxEvening6   = view.findViewById<CheckBox>(R.id.cbxEvening6)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay6.isChecked){
                            cbxAllDay6.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning6.isChecked){
                                    cbxMorning6.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday6.isChecked){
                                    cbxMidday6.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening6.isChecked){
                                    cbxEvening6.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 5
                // This is the last row with boxes, and it uses the same steps as index 0.
                6 -> {
                    val cbxAllDay7    = view.findViewById<CheckBox>(R.id.cbxAllDay7)
                    val cbxMidday7    = view.findViewById<CheckBox>(R.id.cbxMidday7)
                    val cbxMorning7   = view.findViewById<CheckBox>(R.id.cbxMorning7)
                    val cbxEvening7   = view.findViewById<CheckBox>(R.id.cbxEvening7)
                    when (timeframes.size) {
                        3 -> if (!cbxAllDay7.isChecked){
                            cbxAllDay7.toggle()
                        } // end 3
                        else -> { // combinations of morning midday evening
                            when (true){
                                timeframes.contains(morningLit) -> if (!cbxMorning7.isChecked){
                                    cbxMorning7.toggle()
                                } // end morning
                            }
                            when (true) {
                                timeframes.contains(middayLit) -> if (!cbxMidday7.isChecked){
                                    cbxMidday7.toggle()
                                } // end midday
                            }
                            when (true) {
                                timeframes.contains(eveningLit) -> if (!cbxEvening7.isChecked){
                                    cbxEvening7.toggle()
                                } // end evening
                            }
                        } // end else
                    } // end when
                } // end case 6
            } // end when
        } // end service date list loop
    } // end setServiceTimes
    // endregion

    // Show Service Time Chunk Labels that have Corresponding Dates
    fun setTimesVisibility(serviceDates: List<Date>) {
        // Fills the date slots from serviceDates in list order: element i goes to
        // txtServiceDate(i+1) and its paired llServiceTimesDate(i+1). The list is not sorted here,
        // so callers must pass dates in display order. Exactly size slots are shown and the rest
        // are hidden. A size above 7 matches no branch, so nothing on screen changes.
        val numDates = serviceDates.size
        // Locale.US keeps the digits ASCII and the month/day/year order fixed whatever the device
        // locale is. For example, the 5th of March formats as "03/05/" followed by the four-digit
        // year. The device's default time zone still decides the day, so an instant near midnight
        // can show a different date on devices in other zones. The formatter is built per call, so
        // no instance is shared between calls.
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        // Every branch sets all seven TextViews and all seven LinearLayouts, not just the ones it
        // fills. A previous call with more dates may have left later slots visible, and only an
        // explicit GONE clears them. Hidden slots keep their old text; only visibility changes.
        when (numDates) {
            // With no dates every slot and row is hidden. txtServiceTimesLabel and
            // llServiceTimesDescriptions are not touched here, so they keep whatever visibility
            // they had before.
            0 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                // The LinearLayout rows follow the same count as the date TextViews, so a slot's
                // text and row are always shown or hidden together.
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // From one date upward, the label and the descriptions layout are shown in every
            // branch before the slots are filled.
            1 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                // The first list element goes to slot 1; a list of size 1 is only indexed at 0.
                val date1 = simpleDateFormat.format(serviceDates[0])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                // Slots 2 to 7 are hidden so that dates from an earlier, longer list do not stay
                // on screen.
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                // Only row 1 is shown, matching the single filled date slot.
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Two dates: slots 1 and 2 are filled and shown, and slots 3 to 7 are hidden.
            2 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                // Indexes 0 and 1 are in range because this branch runs only when the size is
                // exactly 2.
                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Three dates: slots 1 to 3 are filled and shown, and slots 4 to 7 are hidden.
            3 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                val date3 = simpleDateFormat.format(serviceDates[2])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).text = date3
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Four dates: slots 1 to 4 are filled and shown, and slots 5 to 7 are hidden.
            4 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                val date3 = simpleDateFormat.format(serviceDates[2])
                val date4 = simpleDateFormat.format(serviceDates[3])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).text = date3
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).text = date4
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Five dates: slots 1 to 5 are filled and shown, and slots 6 and 7 are hidden.
            5 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                val date3 = simpleDateFormat.format(serviceDates[2])
                val date4 = simpleDateFormat.format(serviceDates[3])
                val date5 = simpleDateFormat.format(serviceDates[4])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).text = date3
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).text = date4
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).text = date5
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.GONE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.GONE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Six dates: slots 1 to 6 are filled and shown, and only slot 7 is hidden.
            6 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                val date3 = simpleDateFormat.format(serviceDates[2])
                val date4 = simpleDateFormat.format(serviceDates[3])
                val date5 = simpleDateFormat.format(serviceDates[4])
                val date6 = simpleDateFormat.format(serviceDates[5])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).text = date3
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).text = date4
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).text = date5
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).text = date6
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.GONE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.GONE
            }

            // Seven is the highest count handled, so every slot and every row is shown and none is
            // hidden.
            7 -> {
                this.view
                    .findViewById<TextView>(R.id.txtServiceTimesLabel).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDescriptions).visibility = View.VISIBLE

                // Indexes 0 to 6 are all in range because the size is exactly 7 here. Any dates
                // beyond the seventh would fall outside this branch entirely.
                val date1 = simpleDateFormat.format(serviceDates[0])
                val date2 = simpleDateFormat.format(serviceDates[1])
                val date3 = simpleDateFormat.format(serviceDates[2])
                val date4 = simpleDateFormat.format(serviceDates[3])
                val date5 = simpleDateFormat.format(serviceDates[4])
                val date6 = simpleDateFormat.format(serviceDates[5])
                val date7 = simpleDateFormat.format(serviceDates[6])
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).text = date1
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).text = date2
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).text = date3
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).text = date4
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).text = date5
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).text = date6
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).text = date7
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate6).visibility = View.VISIBLE
                this.view
                    .findViewById<TextView>(R.id.txtServiceDate7).visibility = View.VISIBLE

                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate1).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate2).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate3).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate4).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate5).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate6).visibility = View.VISIBLE
                this.view
                    .findViewById<LinearLayout>(R.id.llServiceTimesDate7).visibility = View.VISIBLE
            }

        }
    }

    // Fragment for choosing a job's service date. When a morning checkbox is picked, the related
    // all-day, midday and evening checkboxes for the chosen service date are kept in sync.
    /**
     * Called with the morning checkbox that just changed. todaysDate and todaysHour are read only
     * for row 1; rows 2 to 7 never look at them. If the box is not one of the seven morning
     * checkboxes, no branch matches and nothing happens.
     */
    private fun morningCheckboxListener(morningCheckBox: CheckBox, todaysDate: Date, todaysHour: Int) {
        // With no date picked on the calendar, the user's click stands as made and no syncing
        // happens. When a date is picked, only the first selected date is used.
        if (view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar).selectedDates.size > 0) {
            when (morningCheckBox) {
                view!!.findViewById<CheckBox>(R.id.cbxMorning1) -> {
                    // Row 1 is the only row that checks whether the chosen date is today.
                    val day = jobCreationFormat.format(view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar).selectedDates[0])
                    val todaysDay = jobCreationFormat.format(todaysDate)

                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked) {
                        //only let morning checkbox be used for today if it's before morningHourMax
                        if (todaysHour < morningHourMax || day != todaysDay) {
                            //uncheck other checkboxes if any are checked
                            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {
                                // All-day is cleared first so that the toggle below turns it back
                                // on. If all-day were still checked, that toggle would turn it
                                // off, leaving every box in the row unchecked.
                                view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                            }
                            if (view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked &&
                                view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked
                            ) {
                                // Morning, midday and evening are now all checked, so the three
                                // are merged into all-day. For example, midday and evening are on
                                // and the user taps morning: afterwards only all-day is checked.
                                view!!.findViewById<CheckBox>(R.id.cbxMorning1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxMidday1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxEvening1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                            }
                        } else {
                            //remove toggled morning checkbox for today since it's past morningHourMax
                            view!!.findViewById<CheckBox>(R.id.cbxMorning1).toggle()
                        }
                    } else {
                        // Unchecking morning with no other box on would leave the row empty, so
                        // all-day is checked again. Each row keeps at least one box checked.
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                        }
                    }
                }
                // Rows 2 to 7 keep the same rules as row 1 but skip the today and morningHourMax
                // test, so a morning slot stays checked at any hour.
                view!!.findViewById<CheckBox>(R.id.cbxMorning2) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning2).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                        // The same order matters here: all-day is cleared before this check so the
                        // last toggle below turns it on.
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                    } else {
                        // This keeps row 2 from ending up with no box checked.
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening2).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxMorning3) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning3).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening3).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening3).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxMorning4) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning4).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening4).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening4).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxMorning5) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning5).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening5).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening5).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxMorning6) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning6).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening6).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening6).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxMorning7) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning7).isChecked) {
                        //uncheck other checkboxes if any are checked
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked &&
                            view!!.findViewById<CheckBox>(R.id.cbxEvening7).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxEvening7).isChecked &&
                            !view!!.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked
                        ) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                    }
                }
            }
        }
    }

    //This class allows US to get those requested service dates from THEM.
    //This is the listener code for the midday service times.
    private fun middayCheckboxListener(middayCheckBox: CheckBox, todaysDate : Date, todaysHour : Int) {
        // view is the fragment's root view and is null outside its view lifecycle. This listener
        // must only run while the view exists.
        val dateCalendar = view.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)
        // With no date selected, nothing is adjusted and the clicked box keeps whatever state the
        // user gave it.
        if (dateCalendar.selectedDates.size > 0) {
            // Rows are told apart by comparing the passed box with each row's midday box. A box
            // that is none of cbxMidday1 to cbxMidday7 matches no branch and changes nothing.
            if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday1)) {
                // Only the first selected date is compared with today.
                val selectedCalendarDate = jobCreationFormat.format(dateCalendar.selectedDates[0])
                val todayDate = jobCreationFormat.format(todaysDate)
                // Checked here means the box is now on. The other branch handles it having just
                // been switched off.
                if (view.findViewById<CheckBox>(R.id.cbxMidday1).isChecked) { //User Click On A Selected Time
                    //The midday slot can't be chosen for today once the midday cutoff hour has passed
                    if (todaysHour >= middayHourMax && selectedCalendarDate == todayDate) {
                        // The box is known to be checked, so toggle() always switches it back off
                        // and the slot is rejected.
                        view.findViewById<CheckBox>(R.id.cbxMidday1).toggle()
                    } else {
                        //Selecting a single time slot switches off "All-Day"
                        if (view.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {
                            // The isChecked guard makes this toggle only ever switch All-Day off.
                            view.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                        }
                        //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                        if ((view.findViewById<CheckBox>(R.id.cbxMorning1).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening1).isChecked)) {
                            // Morning, midday and evening are all on at this point, so each toggle
                            // switches one off. Choosing all three is collapsed into All-Day.
                            view.findViewById<CheckBox>(R.id.cbxMorning1).toggle()
                            view.findViewById<CheckBox>(R.id.cbxMidday1).toggle()
                            view.findViewById<CheckBox>(R.id.cbxEvening1).toggle()
                            //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                            view.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                        }
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning1).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked)) {
                        // Unchecking the last slot in a row falls back to All-Day, so a row never
                        // ends with no time selected. All-Day is known to be off here, so toggle()
                        // turns it on.
                        view.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday2)) {
                // Rows 2 to 7 repeat row 1's rules with their own boxes, without the same-day
                // cutoff check.
                if (view.findViewById<CheckBox>(R.id.cbxMidday2).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                    }                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    // This relies on the All-Day step just above having switched All-Day off, so
                    // the toggle below turns it on.
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning2).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening2).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning2).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday2).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening2).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning2).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening2).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked)) {
                        // All-Day is off by the condition, so this toggle turns it on and the row
                        // keeps one selection.
                        view.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday3)) {
                // Same rules as row 2, applied to the row 3 boxes.
                if (view.findViewById<CheckBox>(R.id.cbxMidday3).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                    }
                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning3).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening3).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning3).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday3).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening3).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning3).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening3).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday4)) {
                // Same rules as row 2, applied to the row 4 boxes.
                if (view.findViewById<CheckBox>(R.id.cbxMidday4).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                    }
                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning4).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening4).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning4).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday4).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening4).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning4).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening4).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday5)) {
                // Same rules as row 2, applied to the row 5 boxes.
                if (view.findViewById<CheckBox>(R.id.cbxMidday5).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                    }
                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning5).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening5).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning5).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday5).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening5).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning5).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening5).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday6)) {
                // Same rules as row 2, applied to the row 6 boxes.
                if (view.findViewById<CheckBox>(R.id.cbxMidday6).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                    }
                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning6).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening6).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning6).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday6).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening6).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning6).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening6).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                    }
                }
            } else if (middayCheckBox == view.findViewById<CheckBox>(R.id.cbxMidday7)) {
                // Same rules as row 2, applied to the row 7 boxes.
                if (view.findViewById<CheckBox>(R.id.cbxMidday7).isChecked) { //User Click On A Selected Time
                    //Selecting a single time slot switches off "All-Day"
                    if (view.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                    }
                    //Runtime condition check when middaySelection check box gets switched on & both morning/evening are already selected, then checking morning/evening boxes are switched off & switched on "All-Day" Check Box
                    if ((view.findViewById<CheckBox>(R.id.cbxMorning7).isChecked) && (view.findViewById<CheckBox>(R.id.cbxEvening7).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxMorning7).toggle()
                        view.findViewById<CheckBox>(R.id.cbxMidday7).toggle()
                        view.findViewById<CheckBox>(R.id.cbxEvening7).toggle()
                        //Now that Morning/Midday/Evening selections are reset, disable them & enable "All-Day" Checkbox
                        view.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                    }
                } else { //User Click On Non Selected Time
                    //Check If Any Other Time Selections Are Made If User Clicks On None Selected Date Time
                    if (!(view.findViewById<CheckBox>(R.id.cbxMorning7).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxEvening7).isChecked) && !(view.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked)) {
                        view.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                    }
                }
            }
        }
    }

    // Evening checkbox handling: when an evening box changes while a service date is
    // selected, it clears or sets the related morning, midday, evening and all-day boxes
    // for that row.
    /**
     * Runs when an evening box changes. It keeps each row's slots consistent: all-day excludes the
     * single slots, three single slots collapse into all-day, and a row is never left with nothing
     * checked.
     */
    private fun eveningCheckboxListener(eveningCheckBox: CheckBox, todaysDate: Date, todaysHour: Int) {
        val serviceDateCalendar = view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)
        // With no service date selected, nothing is adjusted and the boxes keep whatever state the
        // user gave them.
        if (serviceDateCalendar.selectedDates.size > 0) {
            // Each branch matches the box passed in against one row's evening box, so only that
            // row's boxes are changed.
            when (eveningCheckBox) {
                view!!.findViewById<CheckBox>(R.id.cbxEvening1) -> {
                    // Both dates go through jobCreationFormat, so they count as the same day
                    // whenever their formatted text is equal.
                    val firstDate = jobCreationFormat.format(serviceDateCalendar.selectedDates[0])
                    val todaysDay = jobCreationFormat.format(todaysDate)
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) {
                        // Only row 1 checks today's date and hour. Evening is refused when the
                        // first selected date formats the same as today and todaysHour has reached
                        // eveningHourMax. For example, with eveningHourMax 18, a check at hour 18
                        // or later on today's date is undone.
                        if (todaysHour >= eveningHourMax && firstDate == todaysDay) {
                            // This undoes the check the user just made, so the box ends up
                            // unchecked.
                            view!!.findViewById<CheckBox>(R.id.cbxEvening1).toggle()
                        } else {
                            // Clearing all-day here must come first. The four-way toggle below
                            // relies on all-day being off so that its toggle turns it on.
                            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {
                                view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                            }
                            // Evening is already checked at this point, so this means all three
                            // single slots are on. They are replaced by all-day alone: morning,
                            // midday and evening go off and all-day goes on.
                            if (view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked) {
                                view!!.findViewById<CheckBox>(R.id.cbxMorning1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxMidday1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxEvening1).toggle()
                                view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                            }
                        }

                    } else {
                        // Unchecking evening when morning, midday and all-day are also off would
                        // leave the row empty, so all-day is checked as the fallback.
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                        }
                    }
                }
                // Rows 2 to 7 follow the same rules as row 1 but have no check against today's
                // date or eveningHourMax.
                view!!.findViewById<CheckBox>(R.id.cbxEvening2) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening2).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                        // Same three-slot collapse as row 1. It depends on all-day having just
                        // been cleared above.
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning2).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening2).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                    } else {
                        // Same empty-row fallback as row 1: all-day is checked when no other box
                        // in the row is on.
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning2).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxEvening3) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening3).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning3).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening3).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning3).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxEvening4) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening4).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning4).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening4).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning4).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxEvening5) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening5).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning5).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening5).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning5).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxEvening6) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening6).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning6).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening6).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning6).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                        }
                    }
                }
                view!!.findViewById<CheckBox>(R.id.cbxEvening7) -> {
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening7).isChecked) {
                        if (view!!.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning7).isChecked && view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxMorning7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxMidday7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxEvening7).toggle()
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                    } else {
                        if (!view!!.findViewById<CheckBox>(R.id.cbxMorning7).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked) {
                            view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                        }
                    }
                }
            }
        }
    }

    // Job service date screen: keeps the morning, midday, evening and all-day checkboxes
    // of each column consistent, and removes the progress bar when the fragment resumes.
    /**
     * This runs on every resume, so the bar is removed whenever the screen comes back into view,
     * not only on first display.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(activity)
        super.onResume()
    }

    /**
     * Runs after an All Day box has changed, so isChecked already holds its new state. The box is
     * matched by reference against each column's cbxAllDay view, and a box that matches none
     * changes nothing. In every column, All Day and the morning, midday and evening boxes are kept
     * from staying checked together. If All Day is unchecked while none of the three slots is
     * checked, All Day is checked again. Only the first column also looks at today's date. When
     * its selected date is today and todaysHour is at or past morningHourMax, a newly checked All
     * Day is unchecked again at once, and the slots are left as they were.
     */
    private fun allDayCheckboxListener(allDayCheckBox: CheckBox, todaysDate: Date, todaysHour: Int) {
        val serviceDateCalendar = view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)

        // With no date picked, selectedDates[0] below would throw, so the listener does nothing.
        // count() is never negative, so this only catches the empty case.
        if (serviceDateCalendar.selectedDates.count() <= 0) return

        // --- First Column
        if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay1)) {

            // The selected date is same as today's date
            if ((jobCreationFormat.format(view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar).selectedDates[0]) == jobCreationFormat.format(todaysDate))) {

                // The 'All Day' checkbox is selected
                if (view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {

                    // Current hour is at or past 'morningHourMax'
                    if (todaysHour >= morningHourMax) {

                        // --- Un-check 'All Day' checkbox
                        view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                    }
                    else {

                        // The isChecked guard matters because toggle() flips the state. Calling it
                        // on an unchecked slot would check it and leave it checked alongside All
                        // Day.
                        if (view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning1).toggle() // i.e. Un-check the morning checkbox
                        if (view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday1).toggle() // i.e. Un-check the midday checkbox
                        if (view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening1).toggle() // i.e. Un-check the evening checkbox
                    }
                }
                else { // The 'All Day' checkbox is NOT selected

                    // All 3 check boxes are NOT selected
                    if (!view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) {

                        // --- Select 'All Day' checkbox
                        view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                    }
                }
            }
            else { // The selected date is NOT same as today's date

                // The 'All Day' checkbox is selected
                if (view!!.findViewById<CheckBox>(R.id.cbxAllDay1).isChecked) {

                    // This is the same clearing as in today's branch, but without the hour limit,
                    // since the selected date is not today.
                    if (view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning1).toggle() // i.e. Un-check the morning checkbox
                    if (view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday1).toggle() // i.e. Un-check the midday checkbox
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening1).toggle() // i.e. Un-check the evening checkbox
                }
                else { // The 'All Day' checkbox is NOT selected

                    // All 3 check boxes are NOT selected
                    if (!view!!.findViewById<CheckBox>(R.id.cbxMorning1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday1).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) {

                        // --- Select 'All Day' checkbox
                        view!!.findViewById<CheckBox>(R.id.cbxAllDay1).toggle()
                    }
                }
            }
        }
        // --- Second Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay2)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay2).isChecked) {

                // Columns two to seven apply the same rule with no date or hour check. Here All
                // Day can be checked whatever the selected date and current hour are.
                if (view!!.findViewById<CheckBox>(R.id.cbxMorning2).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning2).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday2).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening2).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening2).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning2).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday2).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening2).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay2).toggle()
                }
            }
        }
        // --- Third Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay3)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay3).isChecked) {

                if (view!!.findViewById<CheckBox>(R.id.cbxMorning3).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning3).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday3).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening3).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening3).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning3).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday3).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening3).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay3).toggle()
                }
            }
        }
        // --- Fourth Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay4)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay4).isChecked) {

                if (view!!.findViewById<CheckBox>(R.id.cbxMorning4).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning4).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday4).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening4).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening4).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning4).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday4).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening4).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay4).toggle()
                }
            }
        }
        // --- Fifth Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay5)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay5).isChecked) {

                if (view!!.findViewById<CheckBox>(R.id.cbxMorning5).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning5).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday5).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening5).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening5).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning5).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday5).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening5).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay5).toggle()
                }
            }
        }
        // --- Sixth Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay6)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay6).isChecked) {

                if (view!!.findViewById<CheckBox>(R.id.cbxMorning6).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning6).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday6).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening6).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening6).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning6).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday6).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening6).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay6).toggle()
                }
            }
        }
        // --- Seventh Column
        else if (allDayCheckBox == view!!.findViewById<CheckBox>(R.id.cbxAllDay7)) {

            // The 'All Day' checkbox is selected
            if (view!!.findViewById<CheckBox>(R.id.cbxAllDay7).isChecked) {

                if (view!!.findViewById<CheckBox>(R.id.cbxMorning7).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMorning7).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked) view!!.findViewById<CheckBox>(R.id.cbxMidday7).toggle()
                if (view!!.findViewById<CheckBox>(R.id.cbxEvening7).isChecked) view!!.findViewById<CheckBox>(R.id.cbxEvening7).toggle()
            }
            else { // The 'All Day' checkbox is NOT selected

                // All 3 check boxes are NOT selected
                if (!view!!.findViewById<CheckBox>(R.id.cbxMorning7).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxMidday7).isChecked && !view!!.findViewById<CheckBox>(R.id.cbxEvening7).isChecked) {

                    // --- Select 'All Day' checkbox
                    view!!.findViewById<CheckBox>(R.id.cbxAllDay7).toggle()
                }
            }
        }
    }
}
