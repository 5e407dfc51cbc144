package com.pridelia.homeowner

import android.app.Fragment
import android.widget.CheckBox
import com.squareup.timessquare.CalendarPickerView
import com.pridelia.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//This class allows US to get those requested service dates from THEM.
class HO5JobServiceDateScreen : Fragment() {
    /**
     * Any todaysHour of 12 or more counts as past the midday cutoff. The slot is refused for today
     * from that hour on, so 11 still allows it and 12 does not.
     */
    private val middayHourMax = 12
    /**
     * The pattern holds only the weekday, month, day and year, so two Date values at 08:00 and
     * 17:30 of the same day format to the same string. Comparing the strings compares calendar
     * days. Locale.US keeps the names identical on every device, so both sides of the comparison
     * always match in form.
     */
    private val jobCreationFormat : SimpleDateFormat = SimpleDateFormat("EEEE, MMM d, yyyy", Locale.US)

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

}
