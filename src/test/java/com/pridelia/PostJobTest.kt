package com.pridelia

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pridelia.TestSupport.choosePhoto
import com.pridelia.TestSupport.idle
import com.pridelia.TestSupport.launch
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.pickPlace
import com.pridelia.TestSupport.popup
import com.pridelia.TestSupport.typeCard
import com.pridelia.both.BONavigationDrawer
import com.pridelia.homeowner.HO2SubJobScreen
import com.pridelia.homeowner.HO6JobServiceAddressScreen
import com.pridelia.homeowner.HO7JobPhotosDescriptionScreen
import com.pridelia.server.User
import com.squareup.timessquare.CalendarCellView
import com.squareup.timessquare.CalendarPickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PostJobTest {
    private val zone: TimeZone = TimeZone.getDefault()

    @Before fun start() {
        TestSupport.server
        // A fresh process has no job in progress (the app's singletons outlive a test here).
        CurrentState.clearJobCreation()
        CurrentState.clearPromoCode()
    }

    @After fun restoreClock() = TimeZone.setDefault(zone)

    @Test fun postJobFromHomeScreen() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val ho2 = openServiceDates(u)
        val day1 = LocalDate.now().plusDays(1)
        val day2 = LocalDate.now().plusDays(2)
        tapDate(ho2, day1)
        tapDate(ho2, day2)
        assertEquals(listOf("All Day"), row(ho2, 1))
        box(ho2, R.id.cbxMorning2).performClick()
        box(ho2, R.id.cbxEvening2).performClick()
        assertEquals(listOf("Morning", "Evening"), row(ho2, 2))
        ho2.findViewById<Button>(R.id.btnNext).performClick()

        // HO6: a new address through Places, then the quote.
        val ho6 = next(ho2, HO6JobServiceAddressScreen::class.java)
        TestGeocoder.add("1501 Red River St", "Austin", "Texas", "78701", 30.2788, -97.7356)
        pickPlace(ho6, R.id.btnAddNewAddress, "1501 Red River St")
        assertEquals("TX", ho6.findViewById<EditText>(R.id.txtAddressState).text.toString())
        ho6.findViewById<Button>(R.id.btnNext).performClick()

        // HO7: two photos from the gallery and a description.
        val ho7 = next(ho6, HO7JobPhotosDescriptionScreen::class.java)
        choosePhoto(ho7, R.id.imgBtnHOAddImage1, "front.jpg")
        ho7.findViewById<Button>(R.id.btnHONext).performClick()
        assertEquals("Two photos are required to post a job.", ShadowToast.getTextOfLatestToast())
        choosePhoto(ho7, R.id.imgBtnHOAddImage2, "back.jpg")
        ho7.findViewById<EditText>(R.id.txtHOJobDescription).setText("Front and back lawn")
        ho7.findViewById<Button>(R.id.btnHONext).performClick()
        idle()

        // HO8: a new card instead of the saved one, and a promo code.
        ho7.findViewById<CheckBox>(R.id.cbxNewCard).performClick()
        assertFalse(box(ho7, R.id.cbxSavedCard).isChecked)
        typeCard(ho7, "5555 5555 5555 4444")
        ho7.findViewById<EditText>(R.id.txtPromoCode).setText("WELCOME10")
        ho7.findViewById<Button>(R.id.btnTryPromoCode).performClick()
        assertEquals("Valid promo code!", ShadowToast.getTextOfLatestToast())
        assertEquals("10% off the job price.", ho7.findViewById<TextView>(R.id.txtPromoCodeDescription).text.toString())
        ho7.findViewById<Button>(R.id.btnViewJobSummary).performClick()
        idle()

        // HO9: the summary, then post.
        assertEquals("Lawn Mowing, Small yard (up to 1/4 acre)", ho7.findViewById<TextView>(R.id.txtFullJob).text.toString())
        assertEquals("MasterCard - 4444", ho7.findViewById<TextView>(R.id.txtPaymentMethod).text.toString())
        val shown = ho7.findViewById<LinearLayout>(R.id.llServiceDatesTimes).let { l ->
            (0 until l.childCount).map { (l.getChildAt(it) as TextView).text.toString() }.toSet() }
        val mdy = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        assertEquals(setOf("${day1.format(mdy)} - All Day", "${day2.format(mdy)} - Morning, Evening"), shown)
        ho7.findViewById<Button>(R.id.btnConfirmAndPostJob).performClick()
        popup(R.id.btnConfirm).performClick()
        finishWork()

        assertEquals("Job posted!", ShadowToast.getTextOfLatestToast())
        assertEquals(BONavigationDrawer::class.java.name, shadowOf(ho7).nextStartedActivity.component!!.className)
        val job = TestSupport.server.state.jobs.single { it.homeownerId == u.id }
        assertEquals("lawn-small", job.option.id)
        assertEquals(listOf("1501 Red River St", "Austin", "TX", "78701"),
            listOf(job.address.addressLineOne, job.address.city, job.address.state, job.address.zip))
        assertEquals(mapOf(day1 to listOf("MORNING", "MIDDAY", "EVENING"), day2 to listOf("MORNING", "EVENING")),
            job.serviceDates.associate { it.date to it.timeframes })
        assertEquals("Front and back lawn", job.description)
        assertEquals("WELCOME10", job.promoCode)
        assertEquals(2700, job.quote.basePrice)
        assertEquals(listOf("MasterCard", "4444"), listOf(job.card.brand, job.card.lastFour))
        assertEquals(2, job.photos.size)
        assertTrue(job.photos.all { TestSupport.server.state.uploads.getValue(it).contentType.startsWith("image/") })
        assertTrue(TestSupport.server.state.slackPosts.contains("Successfully created a Lawn Mowing job in Austin, TX."))
    }

    /** HO5 refuses today's timeframes from their cut-off hour (morning 9, midday 14, evening 18); other days are not limited. */
    @Test fun todaysPassedTimeframesAreRefused() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // hour -> a timeframe tapped on today's row -> whether it stays checked
        for ((hour, slot, offered) in listOf(Triple(8, R.id.cbxMorning1, true), Triple(9, R.id.cbxMorning1, false),
                Triple(13, R.id.cbxMidday1, true), Triple(14, R.id.cbxMidday1, false), Triple(14, R.id.cbxEvening1, true))) {
            val ho2 = openServiceDatesAt(u, hour)
            tapDate(ho2, LocalDate.now())
            box(ho2, slot).performClick()
            assertEquals("at $hour:30", offered, box(ho2, slot).isChecked)
        }

        // All Day is refused for today once the morning has passed; tomorrow's row is not limited.
        var ho2 = openServiceDatesAt(u, 9)
        tapDate(ho2, LocalDate.now())
        tapDate(ho2, LocalDate.now().plusDays(1))
        box(ho2, R.id.cbxMidday1).performClick()
        box(ho2, R.id.cbxAllDay1).performClick()
        assertEquals(listOf("Midday"), row(ho2, 1))
        box(ho2, R.id.cbxMorning2).performClick()
        assertEquals(listOf("Morning"), row(ho2, 2))

        // From 18:00 today is no longer offered; the seven days start tomorrow.
        ho2 = openServiceDatesAt(u, 18)
        val calendar = ho2.findViewById<CalendarPickerView>(R.id.serviceDateCalendar)
        assertTrue(cells(calendar).filter { it.isToday }.none { it.isSelectable })
        tapDate(ho2, LocalDate.now().plusDays(7))
        assertEquals(1, calendar.selectedDates.size)
    }

    /** Morning, midday and evening together become All Day; All Day cannot leave a row empty and sends all three. */
    @Test fun allDayMergesTheThreeTimeframes() {
        val ho2 = openServiceDates(TestSupport.user(homeowner = true, sydewyrker = false))
        ho2.findViewById<Button>(R.id.btnNext).performClick()
        assertEquals("You must select at least one service date.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(ho2).nextStartedActivity)

        val tomorrow = LocalDate.now().plusDays(1)
        tapDate(ho2, tomorrow)
        box(ho2, R.id.cbxMorning1).performClick()
        box(ho2, R.id.cbxMidday1).performClick()
        assertEquals(listOf("Morning", "Midday"), row(ho2, 1))
        box(ho2, R.id.cbxEvening1).performClick()
        assertEquals(listOf("All Day"), row(ho2, 1))
        box(ho2, R.id.cbxAllDay1).performClick()
        assertEquals(listOf("All Day"), row(ho2, 1))

        ho2.findViewById<Button>(R.id.btnNext).performClick()
        assertEquals(HO6JobServiceAddressScreen::class.java.name, shadowOf(ho2).nextStartedActivity.component!!.className)
        assertEquals(mapOf(tomorrow.toString() to listOf("MORNING", "MIDDAY", "EVENING")), CurrentState.currentJobDatesTimes)
    }

    @Test fun goingBackKeepsTimesAndAddressAndWithoutNetworkOnlyANewCardIsOffered() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val ho2 = openServiceDates(u)
        tapDate(ho2, LocalDate.now().plusDays(1))
        tapDate(ho2, LocalDate.now().plusDays(2))
        box(ho2, R.id.cbxMorning2).performClick()
        box(ho2, R.id.cbxEvening2).performClick()
        ho2.findViewById<Button>(R.id.btnNext).performClick()
        val ho6 = next(ho2, HO6JobServiceAddressScreen::class.java)
        // A cancelled Places search returns no intent.
        ho6.findViewById<Button>(R.id.btnAddNewAddress).performClick()
        shadowOf(ho6).receiveResult(shadowOf(ho6).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertFalse(TestSupport.busy(ho6))
        TestGeocoder.add("${u.id} Sabine St", "Austin", "Texas", "78701", 30.26 + u.id / 100000.0, -97.73)
        pickPlace(ho6, R.id.btnAddNewAddress, "${u.id} Sabine St")
        ho6.findViewById<Button>(R.id.btnNext).performClick()

        // Back to the requirements (the dates screen's back-stack entry) and on again: the dates screen and the
        // address screen are new.
        ho2.fragmentManager.popBackStackImmediate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the screens' slide animations end
        ho2.findViewById<Button>(R.id.btnHONext).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("Morning", "Evening"), row(ho2, 2))
        // A third date: its row starts at All Day, as on the first visit.
        tapDate(ho2, LocalDate.now().plusDays(1))
        tapDate(ho2, LocalDate.now().plusDays(3))
        assertEquals(listOf("All Day"), row(ho2, 3))
        ho2.findViewById<Button>(R.id.btnNext).performClick()
        val again = next(ho2, HO6JobServiceAddressScreen::class.java)
        idle()
        assertEquals("${u.id} Sabine St", again.findViewById<EditText>(R.id.txtAddressAddress1).text.toString())

        again.findViewById<Button>(R.id.btnNext).performClick()
        val ho7 = next(again, HO7JobPhotosDescriptionScreen::class.java)
        choosePhoto(ho7, R.id.imgBtnHOAddImage1, "front.jpg")
        choosePhoto(ho7, R.id.imgBtnHOAddImage2, "back.jpg")
        TestSupport.networkOff()
        ho7.findViewById<Button>(R.id.btnHONext).performClick()
        idle()
        assertTrue(box(ho7, R.id.cbxNewCard).isChecked)
        assertFalse(box(ho7, R.id.cbxSavedCard).isChecked)
    }

    // ---- helpers ----

    /** Launcher with a saved homeowner login → home → Yard Work → Lawn Mowing → small yard → requirements → dates. */
    private fun openServiceDates(u: User): HO2SubJobScreen {
        val drawer = launch(u, "ho")
        button(drawer.findViewById(R.id.llHODashboard), "Yard Work").performClick()
        val ho2 = next(drawer, HO2SubJobScreen::class.java)
        button(ho2.findViewById(R.id.llHOSubJob), "Lawn Mowing").performClick()
        idle()
        button(ho2.findViewById(R.id.llHOSubSubJob), "Small yard").performClick()
        idle()
        ho2.findViewById<Button>(R.id.btnHONext).performClick()
        idle()
        return ho2
    }

    /**
     * The same with the device's local time at hour:30: HO5 reads the hour and today's date from the system
     * clock in the default time zone, so the zone is set to the offset that puts the clock there.
     */
    private fun openServiceDatesAt(u: User, hour: Int): HO2SubJobScreen {
        val utcMinutes = (System.currentTimeMillis() / 60_000 % 1440).toInt()
        val offset = Math.floorMod(hour * 60 + 30 - utcMinutes + 720, 1440) - 720
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
        return openServiceDates(u)
    }

    /** Lets the app's worker threads, and what they hand to the main thread, finish. */
    private fun finishWork() = repeat(3) {
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Thread-") }.forEach { it.join(20_000) }
        idle()
    }

    private fun button(parent: ViewGroup, text: String): Button =
        (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<Button>().first { it.text.startsWith(text) }

    private fun box(a: Activity, id: Int): CheckBox = a.findViewById(id)

    /** The timeframes checked in HO5's row n (1 to 3), by their labels. */
    private fun row(a: Activity, n: Int): List<String> =
        listOf(listOf(R.id.cbxMorning1, R.id.cbxMidday1, R.id.cbxEvening1, R.id.cbxAllDay1),
            listOf(R.id.cbxMorning2, R.id.cbxMidday2, R.id.cbxEvening2, R.id.cbxAllDay2),
            listOf(R.id.cbxMorning3, R.id.cbxMidday3, R.id.cbxEvening3, R.id.cbxAllDay3))[n - 1]
            .map { box(a, it) }.filter { it.isChecked }.map { it.text.toString() }

    private fun cells(v: View): List<CalendarCellView> = when (v) {
        is CalendarCellView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { cells(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps a day the calendar offers (a day of the month is unique within its seven-day window). */
    private fun tapDate(a: Activity, date: LocalDate) {
        cells(a.findViewById(R.id.serviceDateCalendar))
            .first { it.isSelectable && it.isCurrentMonth && it.dayOfMonthTextView.text == date.dayOfMonth.toString() }
            .performClick()
    }
}
