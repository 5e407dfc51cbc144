package com.pridelia.homeowner

import android.app.Fragment
import android.widget.CheckBox
import com.squareup.timessquare.CalendarPickerView
import com.pridelia.R
import java.text.SimpleDateFormat
import java.util.Date

// Fragment for choosing a job's service date. When a morning checkbox is picked, the related
// all-day, midday and evening checkboxes for the chosen service date are kept in sync.
class HO5JobServiceDateScreen : Fragment() {
    /**
     * Dates count as the same day only when this format gives the same text for both, so the
     * pattern decides how coarse the "is today" test is.
     */
    private val jobCreationFormat: SimpleDateFormat
    /**
     * The test is a strict less-than. If this were 12, a morning slot for today would be kept at
     * hour 11 and dropped at hour 12.
     */
    private val morningHourMax: Int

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

}
