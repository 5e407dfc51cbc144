package com.pridelia.homeowner

import android.app.Fragment
import android.widget.CheckBox
import com.squareup.timessquare.CalendarPickerView
import com.pridelia.R
import java.text.SimpleDateFormat
import java.util.Date

// Evening checkbox handling: when an evening box changes while a service date is
// selected, it clears or sets the related morning, midday, evening and all-day boxes
// for that row.
class HO5JobServiceDateScreen : Fragment() {

    private val eveningHourMax: Int
    private val jobCreationFormat: SimpleDateFormat

    /**
     * Runs when an evening box changes. It keeps each row's slots consistent: all-day excludes the
     * single slots, three single slots collapse into all-day, and a row is never left with nothing
     * checked.
     */
    private fun eveningCheckboxListener(eveningCheckBox: CheckBox, todaysDate: Date, todaysHour: Int) {
        val showDates = view!!.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)
        // With no service date selected, nothing is adjusted and the boxes keep whatever state the
        // user gave them.
        if (showDates.selectedDates.size > 0) {
            // Each branch matches the box passed in against one row's evening box, so only that
            // row's boxes are changed.
            when (eveningCheckBox) {
                view!!.findViewById<CheckBox>(R.id.cbxEvening1) -> {
                    // Both dates go through jobCreationFormat, so they count as the same day
                    // whenever their formatted text is equal.
                    val firstDate = jobCreationFormat.format(showDates.selectedDates[0])
                    val todaysPossibleDate = jobCreationFormat.format(todaysDate)
                    if (view!!.findViewById<CheckBox>(R.id.cbxEvening1).isChecked) {
                        // Only row 1 checks today's date and hour. Evening is refused when the
                        // first selected date formats the same as today and todaysHour has reached
                        // eveningHourMax. For example, with eveningHourMax 17, a check at hour 17
                        // or later on today's date is undone.
                        if (todaysHour >= eveningHourMax && firstDate == todaysPossibleDate) {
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
}
