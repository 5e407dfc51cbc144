/*
 * Exercises the SydeWyrker home and earnings screens, settings, the profile view and edit screens
 * and the reviews screen under Robolectric, against the server that TestSupport holds. Each test
 * seeds users, jobs, bills or reviews straight into ServerState, launches BONavigationDrawer with
 * a saved login and mode, then moves through screens with TestSupport helpers that click, type and
 * pick up the next started activity. Assertions check both what the views show and what ends up on
 * the server's User objects, so each check relies on the screens having written their changes back
 * first. The private helpers chain together: profile opens the view screen from settings,
 * editScreen goes one screen further, and verify drives the email or phone code popup.
 */
package com.pridelia

import android.app.Activity
import android.view.View
import android.widget.RatingBar
import android.widget.Switch
import com.pridelia.TestSupport.awaitToast
import com.pridelia.TestSupport.choosePhoto
import com.pridelia.TestSupport.click
import com.pridelia.TestSupport.idle
import com.pridelia.TestSupport.launch
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.nextController
import com.pridelia.TestSupport.openDrawerItem
import com.pridelia.TestSupport.pickPlace
import com.pridelia.TestSupport.popup
import com.pridelia.TestSupport.rows
import com.pridelia.TestSupport.scrollThrough
import com.pridelia.TestSupport.shownText
import com.pridelia.TestSupport.text
import com.pridelia.TestSupport.toast
import com.pridelia.TestSupport.type
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BOEditProfileScreen
import com.pridelia.both.BOReviewsScreen
import com.pridelia.both.BOSettingsScreen
import com.pridelia.both.BOSignUpScreen
import com.pridelia.both.BOViewProfileScreen
import com.pridelia.homeowner.HO1DashboardScreen
import com.pridelia.server.Bill
import com.pridelia.server.Job
import com.pridelia.server.Review
import com.pridelia.server.ServerState
import com.pridelia.server.ServiceDate
import com.pridelia.server.User
import com.pridelia.sydewyrker.SWEarningsScreen
import com.pridelia.sydewyrker.SWHomeScreen
import com.pridelia.sydewyrker.SWMarketplaceJobsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate

/** SydeWyrker home and earnings, settings (mode switch, sign out), the profile screens and the reviews screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    /**
     * A getter rather than a stored value, so every use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, so it always reads the state of whatever TestSupport.server returns at that
     * moment.
     */
    private val state get() = TestSupport.server.state

    /**
     * Reads TestSupport.server before each test so that its initialisation runs before the test
     * body; the value itself is discarded.
     */
    @Before fun startServer() { TestSupport.server }

    /**
     * Runs block with the state as receiver while holding the state's monitor, and returns
     * whatever block returns, so seeding from a test does not interleave with other code that
     * locks the same object.
     */
    private fun <T> server(block: ServerState.() -> T): T = synchronized(state) { state.block() }

    /** Settings → Edit Profile: BOViewProfileScreen. */
    private fun profile(drawer: BONavigationDrawer): ActivityController<BOViewProfileScreen> {
        // Settings has to be the current drawer item for btnEditProfile to be found among the
        // drawer's views.
        openDrawerItem(drawer, R.id.nav_settings)
        click(drawer, R.id.btnEditProfile)
        // Returns the controller rather than the activity, so callers can pause and resume the
        // view screen to make it reload after an edit.
        return nextController(drawer, BOViewProfileScreen::class.java)
    }

    private fun editScreen(view: BOViewProfileScreen): BOEditProfileScreen {
        // Needs a view screen already showing; the edit button starts BOEditProfileScreen, which
        // next picks up as the started activity.
        click(view, R.id.btnEditProfile)
        return next(view, BOEditProfileScreen::class.java)
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** A job of [ho]'s that [sw] was hired for. */
    private fun job(ho: User, sw: User, optionId: String, status: String, vararg dates: LocalDate): Job = server {
        // The !! fails the test at once if optionId is not a known option.
        val o = option(optionId)!!
        // Gives one Morning service date per date passed, prices the quote for TX and charges the
        // homeowner's first card, so ho needs an address and at least one card; status and
        // sydewyrkerId are set before the job is added to jobs.
        Job(newId(), ho.id, o, "Job", ho.address!!, dates.map { ServiceDate(it, listOf("Morning")) }, null,
            quote(o, "TX", null), ho.creditCards[0], Instant.now()).also { it.status = status; it.sydewyrkerId = sw.id; jobs.add(it) }
    }

    /** The popup_window_verify_email_phone that [button] opens: its label, then Confirm with [code]. */
    private fun verify(edit: BOEditProfileScreen, button: Int, code: String): String {
        click(edit, button)
        // Types the code straight into the field of the popup that the button click opened.
        popup(R.id.txtVerifyCode).setText(code)
        popup(R.id.btnConfirm).performClick()
        // The label is read after Confirm, so it reflects the popup after the code was checked;
        // callers compare it with the verify-button string.
        return popup(R.id.txtVerifyLabel).text.toString()
    }

    // ---- 14. SydeWyrker home and earnings ----

    @Test fun sydewyrkerHomeAndEarningsShowRatingReviewsStatsAndCurrentJobs() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        // One hired job with future dates gives the single current-jobs row checked below, with
        // its two dates shown as a range.
        job(ho, sw, "windows", "SYDEWYRKER_HIRED", LocalDate.of(2031, 5, 7), LocalDate.of(2031, 5, 9))
        // Two completed jobs rated 3 and 5 give the figures asserted later: 2 reviews and (3 + 5)
        // / 2 = 4 stars.
        for ((optionId, rating) in listOf("lawn-large" to 3.0, "gutters-1" to 5.0)) {
            val done = job(ho, sw, optionId, "COMPLETED", LocalDate.of(2020, 3, 1))
            server {
                // A bill per completed job is what the earnings screen adds up; the review is
                // filed under SYDEWYRKER so it counts toward this side's rating.
                bills.add(Bill(done.id, ho.id, sw.id, optionId, done.quote, done.card, Instant.now().epochSecond))
                reviews.add(Review(done.id, ho.id, sw.id, "SYDEWYRKER", "Done", rating))
            }
        }

        // Launched in sw mode, the drawer opens on SWHomeScreen in its content frame.
        val drawer = launch(sw, "sw")
        assertTrue(drawer.fragmentManager.findFragmentById(R.id.content_frame) is SWHomeScreen)
        assertEquals("${sw.firstName} ${sw.lastName}", text(drawer, R.id.txtSWProfileName))
        assertEquals("2 Reviews", text(drawer, R.id.txtNumReviews))
        // Compared with a tolerance because RatingBar holds a float.
        assertEquals(4f, drawer.findViewById<RatingBar>(R.id.ratingSW).rating, 0.01f)
        assertEquals("2 Jobs Completed", text(drawer, R.id.txtNumJobsCompleted))
        assertFalse(shown(drawer, R.id.txtNoCurrentJobs))
        // single() fails unless there is exactly one row, so the two completed jobs must not
        // appear among current jobs.
        val row = rows(drawer.findViewById(R.id.currentJobsRecyclerView)).single()
        // The price and the Hired label come from the app's formatting of the job's quote and its
        // SYDEWYRKER_HIRED status.
        assertEquals(listOf("Window Washing", "5/7/2031 - 5/9/2031", "$48.00", "Hired"),
            listOf(R.id.jobCategory, R.id.jobServiceDates, R.id.jobPrice, R.id.jobStatus).map { text(row, it) })

        // cuts 4000 + 6400 cents over two jobs
        assertTrue(openDrawerItem(drawer, R.id.nav_earnings) is SWEarningsScreen)
        assertEquals("2", text(drawer, R.id.txtTotalJobs))
        // 4000 + 6400 = 10400 cents shows as $104, and 10400 / 2 = 5200 cents as a $52 average,
        // both in whole dollars.
        assertEquals("$104", text(drawer, R.id.txtTotalEarned))
        assertEquals("$52", text(drawer, R.id.txtAverageEarned))
        assertFalse(shown(drawer, R.id.txtNoPaymentHistory))
    }

    @Test fun sydewyrkerWithNoHistorySeesEmptyHomeEarningsAndReviews() {
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        val drawer = launch(sw, "sw")
        assertEquals("No Reviews", text(drawer, R.id.txtNumReviews))
        // With no reviews the bar shows 5 stars rather than 0, and the counts use the "No ..."
        // wording instead of a zero.
        assertEquals(5f, drawer.findViewById<RatingBar>(R.id.ratingSW).rating, 0.01f)
        assertEquals("No Jobs Completed", text(drawer, R.id.txtNumJobsCompleted))
        // An empty current-jobs list shows both the notice and the button that leads to the
        // marketplace.
        assertTrue(shown(drawer, R.id.txtNoCurrentJobs) && shown(drawer, R.id.btnSWFindJobs))

        openDrawerItem(drawer, R.id.nav_earnings)
        assertTrue(shown(drawer, R.id.txtNoPaymentHistory))
        // With no payment history all three total rows stay hidden.
        assertFalse(shown(drawer, R.id.llTotalEarned) || shown(drawer, R.id.llJobsCompleted) || shown(drawer, R.id.llAverageEarned))

        // The reviews screen is reached through settings and the profile view screen.
        val view = profile(drawer).get()
        click(view, R.id.btnMyReviews)
        val reviews = next(view, BOReviewsScreen::class.java)
        assertTrue(shown(reviews, R.id.txtNoReviews))
        assertFalse(shown(reviews, R.id.llTotalRating))
    }

    @Test fun aDrawerItemDropsTheScreensOpenedBeforeIt() {
        // Opening a drawer item replaces what the content frame was showing: after marketplace and
        // then settings, Back leaves settings in place instead of returning to the marketplace.
        val drawer = launch(TestSupport.user(homeowner = false, sydewyrker = true), "sw")
        click(drawer, R.id.btnSWFindJobs)
        // Lets the fragment transaction started by the button run before the frame is checked.
        idle()
        assertTrue(drawer.fragmentManager.findFragmentById(R.id.content_frame) is SWMarketplaceJobsScreen)
        assertTrue(openDrawerItem(drawer, R.id.nav_settings) is BOSettingsScreen)
        drawer.onBackPressed()
        // Runs any pending transactions from Back before the frame is checked again.
        idle()
        assertTrue(drawer.fragmentManager.findFragmentById(R.id.content_frame) is BOSettingsScreen)
    }

    // ---- 17. Settings ----

    @Test fun settingsSwitchModeBothWaysThenSignOut() {
        val u = TestSupport.user(homeowner = true, sydewyrker = true)
        val drawer = launch(u, "ho")
        openDrawerItem(drawer, R.id.nav_settings)
        val swt = drawer.findViewById<Switch>(R.id.swtSWMode)
        // A user signed up on both sides and launched in ho mode sees the switch visible and
        // unchecked.
        assertTrue(swt.visibility == View.VISIBLE && !swt.isChecked)

        // Checking the switch moves to SydeWyrker mode: a toast, the SW label on the payment
        // button and the addresses button hidden.
        swt.performClick()
        assertEquals("Sydewyrker mode", toast())
        assertEquals(drawer.getString(R.string.stgs_bo_btn_payment_method_sw), text(drawer, R.id.btnPaymentOptions))
        assertFalse(shown(drawer, R.id.btnAddresses))
        assertTrue(openDrawerItem(drawer, R.id.nav_home) is SWHomeScreen)
        // the saved login now opens the SydeWyrker side
        val relaunched = Robolectric.buildActivity(BONavigationDrawer::class.java).setup().get()
        assertTrue(relaunched.fragmentManager.findFragmentById(R.id.content_frame) is SWHomeScreen)

        openDrawerItem(drawer, R.id.nav_settings)
        // Looked up again because settings was rebuilt after navigating to home.
        val swtAgain = drawer.findViewById<Switch>(R.id.swtSWMode)
        assertTrue(swtAgain.isChecked)
        swtAgain.performClick()
        assertEquals("Homeowner mode", toast())
        // The stored mode goes back to "ho" once the switch is turned off.
        assertEquals("ho", SaveSharedPreference.getSydewyrkerMode(app))
        assertEquals(drawer.getString(R.string.stgs_bo_btn_payment_method_ho), text(drawer, R.id.btnPaymentOptions))
        assertTrue(openDrawerItem(drawer, R.id.nav_home) is HO1DashboardScreen)

        openDrawerItem(drawer, R.id.nav_settings)
        // Sign out empties the stored user name, password and access token.
        click(drawer, R.id.btnSignOut)
        assertEquals("Signed Out.", toast())
        assertEquals(listOf("", "", ""), listOf(SaveSharedPreference.getUserName(app),
            SaveSharedPreference.getPassword(app), SaveSharedPreference.getAccessToken(app)))
        // A new BONavigationDrawer starts after sign out, and with no stored login it moves
        // straight on to BOSignUpScreen.
        val after = next(drawer, BONavigationDrawer::class.java)
        assertEquals(BOSignUpScreen::class.java.name, shadowOf(after).nextStartedActivity.component!!.className)
    }

    @Test fun switchingToASideNotSignedUpForIsRefused() {
        val u = TestSupport.user(homeowner = true, sydewyrker = true)
        val drawer = launch(u, "ho")
        openDrawerItem(drawer, R.id.nav_settings)
        val swt = drawer.findViewById<Switch>(R.id.swtSWMode)
        // the payout account goes away on the server; the profile screen refreshes the account
        server { u.bankAccount = null }
        // Opening the profile view screen is the step that picks up the removed bank account; swt
        // still refers to the switch in the settings screen underneath it.
        click(drawer, R.id.btnEditProfile)
        next(drawer, BOViewProfileScreen::class.java)

        // Without a bank account the switch is refused: a toast appears, the switch reverts to
        // unchecked and the stored mode stays "ho".
        swt.performClick()
        assertTrue(ShadowToast.showedToast("You are not signed up as a Sydewyrker."))
        assertFalse(swt.isChecked)
        assertEquals("ho", SaveSharedPreference.getSydewyrkerMode(app))
        assertTrue(openDrawerItem(drawer, R.id.nav_home) is HO1DashboardScreen)
    }

    // ---- 18. Profile ----

    @Test fun viewAndEditProfileDetails() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val oldEmail = u.email
        val viewController = profile(launch(u, "ho"))
        val view = viewController.get()
        assertEquals("${u.firstName} ${u.lastName}", text(view, R.id.txtFullName))
        // Both verified channels are listed, joined with a comma, for the seeded user.
        assertEquals("Email address, Phone number", text(view, R.id.txtVerifiedInfo))
        // These values come from the address TestSupport.user seeds.
        assertEquals(listOf("100 Congress Ave", "Austin TX", "78701"),
            listOf(R.id.txtAddressLineOne, R.id.txtAddressCityState, R.id.txtAddressZip).map { text(view, it) })
        // With no second address line its view is hidden rather than shown empty.
        assertFalse(shown(view, R.id.txtAddressLineTwo))

        val edit = editScreen(view)
        assertEquals(oldEmail, text(edit, R.id.txtProfileEmail))
        // The verify buttons stay hidden while email and phone are both verified.
        assertFalse(shown(edit, R.id.btnVerifyEmail) || shown(edit, R.id.btnVerifyPhone))
        type(edit, R.id.txtProfileEmail, "not-an-email")
        click(edit, R.id.btnSave)
        // An invalid email is refused on save, the field is cleared and the server keeps the old
        // email.
        assertEquals("Email not valid", toast())
        assertEquals("", text(edit, R.id.txtProfileEmail))
        assertEquals(oldEmail, u.email)

        // Including the user id keeps this email distinct from the emails of other users on the
        // same server.
        val newEmail = "ann${u.id}@example.com"
        type(edit, R.id.txtProfileFirstName, "Ann")
        type(edit, R.id.txtProfileLastName, "Lee")
        type(edit, R.id.txtProfileEmail, newEmail)
        type(edit, R.id.txtProfilePhoneNumber, "(512) 555-0199")
        type(edit, R.id.txtProfileBio, "Fixes fences.")
        click(edit, R.id.btnSave)
        // Saving shows two toasts; showedToast matches any toast already shown, while toast() is
        // expected to return the verification-text one.
        assertTrue(ShadowToast.showedToast("Your profile has been updated!"))
        assertEquals("A verification text has been sent.", toast())
        assertEquals(listOf("Ann", "Lee", newEmail, "(512) 555-0199", "Fixes fences."),
            listOf(u.firstName, u.lastName, u.email, u.phone, u.aboutMe))
        // Changing email and phone clears both verified flags, and the server records a new code
        // for each, keyed by the new email.
        assertFalse(u.emailVerified || u.phoneVerified)
        assertTrue(state.latestCode(newEmail, "email") != null && state.latestCode(newEmail, "phone") != null)
        assertTrue(shown(edit, R.id.btnVerifyEmail) && shown(edit, R.id.btnVerifyPhone))

        // Home in the action bar finishes the edit screen; pausing and resuming the view screen
        // then makes it show the new name and an empty verified list.
        shadowOf(edit).clickMenuItem(android.R.id.home)
        assertTrue(edit.isFinishing)
        viewController.pause().resume()
        assertEquals("Ann Lee", text(view, R.id.txtFullName))
        assertEquals("", text(view, R.id.txtVerifiedInfo))
    }

    @Test fun verifyEmailAndPhoneWithCodes() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // Both flags are cleared under the server lock before launch, so the edit screen opens
        // with both verify buttons showing.
        server { u.emailVerified = false; u.phoneVerified = false }
        val edit = editScreen(profile(launch(u, "ho")).get())
        assertTrue(shown(edit, R.id.btnVerifyEmail) && shown(edit, R.id.btnVerifyPhone))

        click(edit, R.id.btnSendEmailVerification)
        assertEquals("A verification email has been sent to ${u.email}.", toast())
        val emailCode = state.latestCode(u.email, "email")!!
        // Prefixing x gives a code that cannot match, so the first attempt fails and the button
        // and flag stay as they were.
        verify(edit, R.id.btnVerifyEmail, "x$emailCode")
        assertEquals("Your email could not be verified.", toast())
        assertTrue(shown(edit, R.id.btnVerifyEmail) && !u.emailVerified)
        // After a correct code the popup label reads back as the verify-email string.
        assertEquals(edit.getString(R.string.eprf_bo_btn_verify_email), verify(edit, R.id.btnVerifyEmail, emailCode))
        assertEquals("Your email has been verified!", toast())
        assertFalse(shown(edit, R.id.btnVerifyEmail) || shown(edit, R.id.btnSendEmailVerification))
        assertTrue(u.emailVerified)

        click(edit, R.id.btnSendPhoneVerification)
        assertEquals("A verification text has been sent.", toast())
        assertEquals(edit.getString(R.string.eprf_bo_btn_verify_phone),
            verify(edit, R.id.btnVerifyPhone, state.latestCode(u.email, "phone")!!))
        assertEquals("Your phone has been verified!", toast())
        assertFalse(shown(edit, R.id.btnVerifyPhone) || shown(edit, R.id.btnSendPhoneVerification))
        assertTrue(u.phoneVerified)
    }

    @Test fun newProfilePhotoFromTheGallery() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val edit = editScreen(profile(launch(u, "ho")).get())
        // The gallery pick is named with the user id; the upload finishes asynchronously, so
        // awaitToast waits for it before the toast is read.
        choosePhoto(edit, R.id.btnEditProfilePicture, "me${u.id}.jpg")
        awaitToast("Profile photo uploaded!")
        assertEquals("Profile photo uploaded!", toast())
        val url = u.profilePhotoUrl!!
        // The new URL sits under /uploads/ and the upload stored under it has bytes.
        assertTrue(url.startsWith("/uploads/") && state.uploads.getValue(url).bytes.isNotEmpty())
    }

    @Test fun aGalleryPhotoWhoseFileIsGoneEndsTheUploadWithAMessage() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val edit = editScreen(profile(launch(u, "ho")).get())
        // exists = false makes the picked file absent; the screen must show the failure toast,
        // leave its busy state and keep profilePhotoUrl empty.
        choosePhoto(edit, R.id.btnEditProfilePicture, "gone${u.id}.jpg", exists = false)
        awaitToast("Something went wrong adding your profile photo.")
        assertEquals("Something went wrong adding your profile photo.", toast())
        assertFalse(TestSupport.busy(edit))
        assertEquals("", u.profilePhotoUrl)
    }

    @Test fun savingTheFirstValuesAgainUndoesAnEdit() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val edit = editScreen(profile(launch(u, "ho")).get())
        type(edit, R.id.txtProfileBio, "New bio")
        click(edit, R.id.btnSave)
        assertEquals("New bio", u.aboutMe)
        // The seeded bio is "About <id>"; saving it again must still be written, because the
        // previous save moved the server value away from it.
        type(edit, R.id.txtProfileBio, "About ${u.id}")
        click(edit, R.id.btnSave)
        assertEquals("Your profile has been updated!", toast())
        assertEquals("About ${u.id}", u.aboutMe)
    }

    @Test fun aSecondAddressLineAddedInEditShowsOnReturn() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val view = profile(launch(u, "ho"))
        assertFalse(shown(view.get(), R.id.txtAddressLineTwo))
        val edit = editScreen(view.get())
        type(edit, R.id.txtProfileAddress2, "Apt 2")
        click(edit, R.id.btnSave)
        // The view screen reloads on resume, which is what brings the new second line into view.
        view.pause().resume()
        assertEquals("Apt 2", text(view.get(), R.id.txtAddressLineTwo))
        assertTrue(shown(view.get(), R.id.txtAddressLineTwo))
    }

    @Test fun newAddressFromPlaces() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // Offsetting by id / 100000 gives each user a distinct latitude; for id 5 that is 32.7767
        // + 0.00005 = 32.77675.
        val lat = 32.7767 + u.id / 100000.0
        // Registers the line with TestGeocoder so pickPlace resolves it to this city, state, zip
        // and these coordinates.
        TestGeocoder.add("${u.id} Elm St", "Dallas", "Texas", "75201", lat, -96.797)
        val edit = editScreen(profile(launch(u, "ho")).get())
        pickPlace(edit, R.id.btnUpdateAddress, "${u.id} Elm St")
        // The state comes back as the abbreviation TX from "Texas".
        assertEquals(listOf("${u.id} Elm St", "Dallas", "TX", "75201"),
            listOf(R.id.txtProfileAddress1, R.id.txtProfileCity, R.id.txtProfileState, R.id.txtProfileZipCode).map { text(edit, it) })

        click(edit, R.id.btnSave)
        assertEquals("Your profile has been updated!", toast())
        val a = u.address!!
        assertEquals(listOf("${u.id} Elm St", "Dallas", "TX", "75201"), listOf(a.addressLineOne, a.city, a.state, a.zip))
        // The coordinates are saved exactly as geocoded.
        assertEquals(lat, a.latitude, 1e-9)
        assertEquals(-96.797, a.longitude, 1e-9)
    }

    @Test fun anAbandonedAddressPickLeavesTheProfileAddressWhereItIs() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        TestGeocoder.add("${u.id} Oak St", "Houston", "Texas", "77002", 29.76 + u.id / 100000.0, -95.37)
        val view = profile(launch(u, "ho")).get()
        val first = editScreen(view)
        pickPlace(first, R.id.btnUpdateAddress, "${u.id} Oak St")
        // Leaving with Home drops the picked place, so the second edit screen starts from the
        // server's address.
        shadowOf(first).clickMenuItem(android.R.id.home)

        val second = editScreen(view)
        type(second, R.id.txtProfileBio, "New bio")
        click(second, R.id.btnSave)
        assertEquals("Your profile has been updated!", toast())
        val a = u.address!!
        assertEquals("New bio", u.aboutMe)
        // Saving only the bio keeps the seeded Austin address and its coordinates.
        assertEquals(listOf("100 Congress Ave", "Austin"), listOf(a.addressLineOne, a.city))
        assertEquals(30.2672, a.latitude, 1e-9)
        assertEquals(-97.7431, a.longitude, 1e-9)
    }

    // ---- 19. Reviews ----

    @Test fun reviewsScreenShowsTheReviewsOfEachMode() {
        val u = TestSupport.user(homeowner = true, sydewyrker = true)
        val other = TestSupport.user(homeowner = true, sydewyrker = true)
        server {
            // Each review is filed by role; the homeowner side shows only the single HOMEOWNER
            // review.
            reviews.add(Review(0, other.id, u.id, "HOMEOWNER", "Paid on time", 4.0))
            reviews.add(Review(0, other.id, u.id, "SYDEWYRKER", "Late start", 2.0))
            reviews.add(Review(0, other.id, u.id, "SYDEWYRKER", "Spotless work", 5.0))
        }
        // Opens the profile view and reviews screen afresh on each call and returns the total
        // rating with each row's rating and comment in display order.
        fun reviewsSeen(drawer: BONavigationDrawer): Pair<Float, List<Pair<Float, String>>> {
            val view = profile(drawer).get()
            click(view, R.id.btnMyReviews)
            val screen = next(view, BOReviewsScreen::class.java)
            assertFalse(shown(screen, R.id.txtNoReviews))
            return screen.findViewById<RatingBar>(R.id.rbTotalRating).rating to rows(screen.findViewById(R.id.myReviewsRecyclerView))
                .map { it.findViewById<RatingBar>(R.id.rbRating).rating to text(it, R.id.txtComment) }
        }

        val drawer = launch(u, "ho")
        // The HO side shows one 4-star review, so the total is also 4.
        assertEquals(4f to listOf(4f to "Paid on time"), reviewsSeen(drawer))

        openDrawerItem(drawer, R.id.nav_settings)
        // Turning the switch on moves the same drawer to SydeWyrker mode before the reviews screen
        // is opened again.
        drawer.findViewById<Switch>(R.id.swtSWMode).performClick()
        assertEquals(3.5f to listOf(5f to "Spotless work", 2f to "Late start"), reviewsSeen(drawer))
    }

    @Test fun reviewsKeepTheirCommentsWhenScrolled() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val other = TestSupport.user(homeowner = false, sydewyrker = true)
        // the newest review, shown first, has no comment
        val comments = (1..12).map { "Comment $it" } + ""
        // Added in list order, so the review with the empty comment is added last and is the
        // newest.
        server { comments.forEach { reviews.add(Review(0, other.id, u.id, "HOMEOWNER", it, 5.0)) } }
        val view = profile(launch(u, "ho")).get()
        click(view, R.id.btnMyReviews)
        val screen = next(view, BOReviewsScreen::class.java)
        // scrollThrough scrolls the list by the given step and collects each row's shown comment;
        // comparing with the reversed list checks newest-first order and that recycled rows show
        // their own comment, the empty one included.
        assertEquals(comments.reversed(), scrollThrough(screen.findViewById(R.id.myReviewsRecyclerView), 600) {
            shownText(it, R.id.txtComment) })
    }
}
