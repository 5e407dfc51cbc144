package com.pridelia.homeowner

import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.pridelia.CurrentState
import com.pridelia.R

/**
 * Homeowner screen for choosing the service dates of a job and the time
 * periods wanted on each date. Saved selections are read from CurrentState.
 */
class HO5JobServiceDateScreen : Fragment() {

    // region Time Period Values
    private val screenName     = "HO5JobServiceDateScreen"
    private val screenTitle    = "Request Service"
    /**
     * These must match the strings stored in CurrentState.currentJobTimeframes letter for letter,
     * including case, because setServiceTimes finds them with exact contains() matching.
     */
    private val morningLit     = "Morning"
    private val middayLit      = "Midday"
    private val eveningLit     = "Evening"
    // endregion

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
                    // all-day box and leaves the single-period boxes alone. Example: ["Morning",
                    // "Midday", "Evening"] at index 0 checks only cbxAllDay1. Lists with fewer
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
                            // Example: ["Morning", "Evening"] at index 1 checks cbxMorning2 and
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

}
