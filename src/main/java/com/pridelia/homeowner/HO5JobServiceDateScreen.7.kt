package com.pridelia.homeowner

import android.app.Fragment
import android.widget.CheckBox
import com.squareup.timessquare.CalendarPickerView
import com.pridelia.MyToolbar
import com.pridelia.R
import java.util.Date

// Job service date screen: keeps the morning, midday, evening and all-day checkboxes
// of each column consistent, and removes the progress bar when the fragment resumes.
class HO5JobServiceDateScreen : Fragment() {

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
        val selectedDatesPlus = view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)

        // With no date picked, selectedDates[0] below would throw, so the listener does nothing.
        // count() is never negative, so this only catches the empty case.
        if (selectedDatesPlus.selectedDates.count() <= 0) return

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
