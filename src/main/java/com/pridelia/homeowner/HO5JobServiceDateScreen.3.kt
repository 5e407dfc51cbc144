package com.pridelia.homeowner

import android.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pridelia.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HO5JobServiceDateScreen: Fragment() {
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
                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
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
                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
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

                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
                val date3 = simpleDateFormat.format(serviceDates[2]).toString()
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

                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
                val date3 = simpleDateFormat.format(serviceDates[2]).toString()
                val date4 = simpleDateFormat.format(serviceDates[3]).toString()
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

                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
                val date3 = simpleDateFormat.format(serviceDates[2]).toString()
                val date4 = simpleDateFormat.format(serviceDates[3]).toString()
                val date5 = simpleDateFormat.format(serviceDates[4]).toString()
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

                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
                val date3 = simpleDateFormat.format(serviceDates[2]).toString()
                val date4 = simpleDateFormat.format(serviceDates[3]).toString()
                val date5 = simpleDateFormat.format(serviceDates[4]).toString()
                val date6 = simpleDateFormat.format(serviceDates[5]).toString()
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
                val date1 = simpleDateFormat.format(serviceDates[0]).toString()
                val date2 = simpleDateFormat.format(serviceDates[1]).toString()
                val date3 = simpleDateFormat.format(serviceDates[2]).toString()
                val date4 = simpleDateFormat.format(serviceDates[3]).toString()
                val date5 = simpleDateFormat.format(serviceDates[4]).toString()
                val date6 = simpleDateFormat.format(serviceDates[5]).toString()
                val date7 = simpleDateFormat.format(serviceDates[6]).toString()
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

}
