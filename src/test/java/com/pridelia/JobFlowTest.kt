/*
 * Robolectric tests that follow a posted job through the homeowner's and SydeWyrker's screens:
 * listing, opening, requesting, hiring, rejecting, starting, cancelling, completing with photos,
 * reviewing and viewing bills. Jobs, hire requests and bills are put straight into the shared
 * server state. Users log in through launch and move between screens with openDrawerItem, tab,
 * openJob and next, and confirmation popups are answered with confirm. Each test then checks both
 * the text on screen and the changes to the same server objects. The last test checks
 * BOFullJobScreen's title and visible buttons for each mode and status, setting CurrentState by
 * hand and using no server.
 */
package com.pridelia

import android.app.Activity
import android.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import com.google.android.gms.maps.MapView
import com.pridelia.TestSupport.choosePhoto
import com.pridelia.TestSupport.launch
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.openDrawerItem
import com.pridelia.TestSupport.popup
import com.pridelia.TestSupport.rows
import com.pridelia.TestSupport.takePhoto
import com.pridelia.TestSupport.text
import com.pridelia.both.BOCurrentJobsScreen
import com.pridelia.both.BOFullJobScreen
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BOPastJobsScreen
import com.pridelia.homeowner.HOJobBillScreen
import com.pridelia.homeowner.HOMyJobs
import com.pridelia.homeowner.HOSydewyrkerProfileScreen
import com.pridelia.homeowner.HOSydewyrkerReviewScreen
import com.pridelia.server.Address
import com.pridelia.server.Bill
import com.pridelia.server.HireRequest
import com.pridelia.server.Job
import com.pridelia.server.ServiceDate
import com.pridelia.server.User
import com.pridelia.sydewyrker.SWHomeownerProfileScreen
import com.pridelia.sydewyrker.SWJobBillScreen
import com.pridelia.sydewyrker.SWJobPhotosReviewScreen
import com.pridelia.sydewyrker.SWMarketplaceJobsScreen
import com.pridelia.sydewyrker.SWMyJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.util.Locale

/** Issue 8, jobs 7-11: a posted job's way from the homeowner's lists through hiring, work, completion, reviews and bills. */
@RunWith(RobolectricTestRunner::class)
class JobFlowTest {
    /**
     * The application under test, used to read string resources.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = TestSupport.server.state
    /**
     * Default street for posted jobs; setUp registers it with the geocoder so job addresses can be
     * found on the map.
     */
    private val line = "200 Congress Ave"

    @Before fun setUp() {
        // Reads TestSupport.server so the server is set up before any job is added.
        TestSupport.server
        // TestGeocoder's places last beyond one test, so the street is added only when no entry's
        // first address line starts with it, keeping one entry across runs.
        if (TestGeocoder.places.none { it.getAddressLine(0).startsWith(line) })
            TestGeocoder.add(line, "Austin", "TX", "78701", 30.2682, -97.7431)
    }

    // ---- preconditions and steps shared by the tests ----

    /** A job the homeowner has posted, as the server holds it, in [status] with [sw] hired when given. */
    private fun job(ho: User, status: String = "AVAILABLE", sw: User? = null, street: String = line): Job {
        // Always the first job option, so each test's job has the same type and quote.
        val option = state.data.jobOptions.first()
        // One service date three days from now, in a "MORNING" slot.
        val date = LocalDate.now().plusDays(3)
        // The address has no nickname and fixed coordinates whatever street is given.
        // ho.paymentInfo!! means ho must have payment info set up.
        val j = Job(state.newId(), ho.id, option, "Back yard", Address(null, street, "", "Austin", "TX", "78701", 30.2682, -97.7431),
            listOf(ServiceDate(date, listOf("MORNING"))), null, state.quote(option, "TX", null), ho.paymentInfo!!, Instant.now())
        // Status and hired SydeWyrker are set after construction. Leaving sw out keeps
        // sydewyrkerId null.
        j.status = status
        j.sydewyrkerId = sw?.id
        state.jobs.add(j)
        return j
    }

    /**
     * US format with grouping and two decimals, for example 123456 cents gives "$1,234.56".
     */
    private fun money(cents: Int) = String.format(Locale.US, "$%,.2f", cents / 100.0)

    /**
     * Clicks a tab button inside the shown fragment. Pending transactions are run so the new
     * fragment is in content_frame when it is read back.
     */
    private fun tab(drawer: BONavigationDrawer, from: Fragment, tab: Int): Fragment {
        from.view.findViewById<Button>(tab).performClick()
        drawer.fragmentManager.executePendingTransactions()
        return drawer.fragmentManager.findFragmentById(R.id.content_frame)
    }

    /** The list's row at [position], laid out as the screen shows it. */
    private fun row(list: Fragment, recycler: Int, position: Int): View = rows(list.view.findViewById(recycler))[position]

    /** Taps a row of a job list and returns the job screen it opens. */
    private fun openJob(drawer: BONavigationDrawer, list: Fragment, recycler: Int, position: Int, status: String): BOFullJobScreen {
        // The status is checked before tapping, so a test fails here if the list shows the job in
        // another state than expected.
        val r = row(list, recycler, position)
        assertEquals(status, text(r, R.id.jobStatus))
        r.findViewById<View>(R.id.btnJobItem).performClick()
        // The job screen the tap started, picked up from the drawer.
        return next(drawer)
    }

    /** Confirms the open confirmation popup, checking that it asks what [label] asks. */
    private fun confirm(label: Int) {
        // Fails if the open popup's label is not the string resource label, so a wrong
        // confirmation cannot be confirmed unnoticed.
        assertEquals(app.getString(label), popup(R.id.txtConfirmLabel).text.toString())
        popup(R.id.btnConfirm).performClick()
    }

    /**
     * The subset of ids whose views are VISIBLE; views that are INVISIBLE or GONE are left out.
     */
    private fun shown(a: Activity, vararg ids: Int) = ids.filter { a.findViewById<View>(it).visibility == View.VISIBLE }.toSet()

    /**
     * Every button and notice whose visibility depends on mode and status; the last test compares
     * the visible subset with its table.
     */
    private val jobButtons = intArrayOf(R.id.btnStart, R.id.btnViewHireRequest, R.id.btnViewHomeowner, R.id.btnMarkComplete,
        R.id.btnCancel, R.id.btnRequest, R.id.btnCancelRequest, R.id.btnReviewSydewyrker, R.id.btnViewBill, R.id.rlNotice)

    // ---- job 7 ----

    @Test fun homeownerListsCurrentAndPastJobsAndCancelsOne() {
        // One open job and one completed, already-reviewed job, which should land on separate
        // tabs.
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val open = job(ho)
        val done = job(ho, "COMPLETED", TestSupport.user(homeowner = false, sydewyrker = true)).apply { hasCompletedReview = true }
        val drawer = launch(ho, "ho")

        val current = openDrawerItem(drawer, R.id.nav_my_jobs) as BOCurrentJobsScreen
        val r = row(current, R.id.currentJobsRecyclerView, 0)
        // Only the open job is in the current list; the completed one is not.
        assertEquals(1, current.view.findViewById<RecyclerView>(R.id.currentJobsRecyclerView).adapter!!.itemCount)
        val d = open.serviceDates[0].date
        // The row shows the service date as month/day/year without zero padding, and the quote's
        // total charged as money.
        assertEquals(listOf(open.option.type, "${d.monthValue}/${d.dayOfMonth}/${d.year}", money(open.quote.totalCharged), "Available"),
            listOf(text(r, R.id.jobCategory), text(r, R.id.jobServiceDates), text(r, R.id.jobPrice), text(r, R.id.jobStatus)))

        val past = tab(drawer, current, R.id.tabPastJobs) as BOPastJobsScreen
        val p = row(past, R.id.pastJobsRecyclerView, 0)
        assertEquals(listOf(money(done.quote.totalCharged), "Completed"), listOf(text(p, R.id.jobPrice), text(p, R.id.jobStatus)))

        val back = tab(drawer, past, R.id.tabCurrentJobs)
        // Back on the current tab, the one row opens a full job screen titled "Current Job".
        val full = openJob(drawer, back, R.id.currentJobsRecyclerView, 0, "Available")
        assertEquals("Current Job", full.title.toString())
        assertEquals("${open.option.type}, ${open.option.description}", text(full.window.decorView, R.id.txtFullJob))
        assertEquals(money(open.quote.totalCharged), text(full.window.decorView, R.id.txtTotalPrice))
        // A homeowner can cancel an available job. After confirming, the server job's status
        // becomes "CANCELLED" and the drawer is started again.
        full.findViewById<Button>(R.id.btnCancel).performClick()
        confirm(R.string.conf_bo_tvw_job_cancellation_label)
        assertEquals("Job cancelled.", ShadowToast.getTextOfLatestToast())
        assertEquals("CANCELLED", open.status)
        next<BONavigationDrawer>(full)
    }

    @Test fun jobWhoseAddressTheGeocoderCannotFindIsMarkedAtItsStoredPoint() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        // A street containing the user's id, which the geocoder has no entry for.
        job(ho, street = "${ho.id} Unmapped Ln")
        val drawer = launch(ho, "ho")
        val full = openJob(drawer, openDrawerItem(drawer, R.id.nav_my_jobs), R.id.currentJobsRecyclerView, 0, "Available")
        val marker = full.findViewById<MapView>(R.id.mapBOFullJob).googleMap.markers.single()
        // With no geocoder match, the map marker falls back to the job's stored coordinates.
        assertEquals(listOf(30.2682, -97.7431), listOf(marker.position.latitude, marker.position.longitude))
    }

    @Test fun aJobThatCannotBeFetchedLeavesTheListUsable() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val j = job(ho)
        // Tapping a row that cannot load must show message, hide the toolbar progress bar and
        // leave the drawer not busy, so the list can still be used.
        fun tapFails(drawer: BONavigationDrawer, list: Fragment, recycler: Int, position: Int, message: String) {
            row(list, recycler, position).findViewById<View>(R.id.btnJobItem).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, drawer.findViewById<View>(R.id.toolbarProgressBar).visibility)
            assertFalse(TestSupport.busy(drawer))
        }

        // another SydeWyrker is hired while the job is still listed in the marketplace
        val swDrawer = launch(TestSupport.user(homeowner = false, sydewyrker = true), "sw")
        val market = openDrawerItem(swDrawer, R.id.nav_marketplace)
        // The job changes on the server after the marketplace list has loaded, so the row is still
        // shown but fetching it fails.
        j.status = "SYDEWYRKER_HIRED"
        j.sydewyrkerId = TestSupport.user(homeowner = false, sydewyrker = true).id
        // The row is found by the job's index in SWMyJobs.marketplaceJobID, since the marketplace
        // may hold other jobs too.
        tapFails(swDrawer, market, R.id.marketplaceJobsRecyclerView, SWMyJobs.marketplaceJobID.indexOf(j.id),
            "Something went wrong retrieving the job.")

        // the homeowner's phone loses its connection with the list open
        val hoDrawer = launch(ho, "ho")
        val current = openDrawerItem(hoDrawer, R.id.nav_my_jobs)
        // Turned off after the list has loaded, so the list shows but opening a row fails with the
        // network message.
        TestSupport.networkOff()
        tapFails(hoDrawer, current, R.id.currentJobsRecyclerView, 0, "Network Unavailable.")
    }

    // ---- job 8 ----

    @Test fun sydewyrkerRequestsAfterViewingHomeownerAndHomeownerHires() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        val j = job(ho)

        val swDrawer = launch(sw, "sw")
        val market = openDrawerItem(swDrawer, R.id.nav_marketplace) as SWMarketplaceJobsScreen
        // The SydeWyrker's marketplace row for this job, found through SWMyJobs.marketplaceJobID.
        val offer = openJob(swDrawer, market, R.id.marketplaceJobsRecyclerView, SWMyJobs.marketplaceJobID.indexOf(j.id), "Available")
        assertEquals("Available Job", offer.title.toString())
        // Viewing the homeowner opens their profile; the offer screen stays open, and the request
        // is made from it afterwards.
        offer.findViewById<Button>(R.id.btnViewHomeowner).performClick()
        val profile = next<SWHomeownerProfileScreen>(offer)
        assertEquals(listOf(ho.firstName, ho.aboutMe), listOf(text(profile.window.decorView, R.id.txtHOFirstName), text(profile.window.decorView, R.id.txtHOBio)))
        offer.findViewById<Button>(R.id.btnRequest).performClick()
        confirm(R.string.conf_bo_tvw_job_request_label)
        assertEquals("Job Requested!", ShadowToast.getTextOfLatestToast())
        // Confirming the request creates exactly one hire request for the job, in "REQUESTED"
        // status.
        val request = state.hireRequests.single { it.jobId == j.id }
        assertEquals(listOf(sw.id, "REQUESTED"), listOf(request.sydewyrkerId, request.status))

        val hoDrawer = launch(ho, "ho")
        val current = openDrawerItem(hoDrawer, R.id.nav_my_jobs)
        // In the homeowner's list, a job with a pending request shows "Hire Requested" and opens
        // as "Requested Job".
        val full = openJob(hoDrawer, current, R.id.currentJobsRecyclerView, 0, "Hire Requested")
        assertEquals("Requested Job", full.title.toString())
        full.findViewById<Button>(R.id.btnViewHireRequest).performClick()
        val candidate = next<HOSydewyrkerProfileScreen>(full)
        assertEquals("${sw.firstName} ${sw.lastName}", text(candidate.window.decorView, R.id.txtSWFirstLastName))
        // Hiring sets three things at once: the job becomes "SYDEWYRKER_HIRED", gets the
        // SydeWyrker's id, and the request becomes "ACCEPTED".
        candidate.findViewById<Button>(R.id.btnHire).performClick()
        assertEquals(listOf("SYDEWYRKER_HIRED", sw.id, "ACCEPTED"), listOf(j.status, j.sydewyrkerId, request.status))
        next<BONavigationDrawer>(candidate)
    }

    @Test fun homeownerRejectsTheRequestOfTheJobOpened() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        // Two jobs, each with a request from a different SydeWyrker.
        val requests = List(2) {
            val sw = TestSupport.user(homeowner = false, sydewyrker = true)
            HireRequest(state.newId(), job(ho).id, sw.id, "REQUESTED").also { state.hireRequests.add(it) }
        }

        val drawer = launch(ho, "ho")
        val current = openDrawerItem(drawer, R.id.nav_my_jobs)
        // the first row, so that the request shown is not simply the last one the list looked up
        val (opened, other) = requests.partition { it.jobId == HOMyJobs.currentJobID[0] }.let { it.first.single() to it.second.single() }
        val full = openJob(drawer, current, R.id.currentJobsRecyclerView, 0, "Hire Requested")
        full.findViewById<Button>(R.id.btnViewHireRequest).performClick()
        val candidate = next<HOSydewyrkerProfileScreen>(full)
        // The profile shown must be that of the request for the job opened.
        val sw = state.user(opened.sydewyrkerId)!!
        assertEquals("${sw.firstName} ${sw.lastName}", text(candidate.window.decorView, R.id.txtSWFirstLastName))
        candidate.findViewById<Button>(R.id.btnReject).performClick()
        // Rejecting changes only the opened job's request. The job goes back to "AVAILABLE" with
        // no SydeWyrker, and the other request stays "REQUESTED".
        assertEquals(listOf("REJECTED", "REQUESTED"), listOf(opened.status, other.status))
        val job = state.job(opened.jobId)!!
        assertEquals(listOf("AVAILABLE", null), listOf(job.status, job.sydewyrkerId))
        next<BONavigationDrawer>(candidate)
    }

    @Test fun newSydewyrkerWithoutBioPhotoOrReviewsRequestsAndIsShownToTheHomeowner() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        // Neither bio nor photo is set, and nobody has reviewed this user, so the profile screens
        // must cope with all three missing.
        val sw = TestSupport.user(homeowner = false, sydewyrker = true).apply { aboutMe = null; profilePhotoUrl = null }
        val j = job(ho)

        val swDrawer = launch(sw, "sw")
        val market = openDrawerItem(swDrawer, R.id.nav_marketplace)
        val offer = openJob(swDrawer, market, R.id.marketplaceJobsRecyclerView, SWMyJobs.marketplaceJobID.indexOf(j.id), "Available")
        offer.findViewById<Button>(R.id.btnViewHomeowner).performClick()
        val profile = next<SWHomeownerProfileScreen>(offer).window.decorView
        // The homeowner has no reviews either; both profiles show "No Reviews".
        assertEquals(listOf(ho.firstName, "No Reviews"), listOf(text(profile, R.id.txtHOFirstName), text(profile, R.id.txtNumReviews)))
        offer.findViewById<Button>(R.id.btnRequest).performClick()
        confirm(R.string.conf_bo_tvw_job_request_label)

        val hoDrawer = launch(ho, "ho")
        val full = openJob(hoDrawer, openDrawerItem(hoDrawer, R.id.nav_my_jobs), R.id.currentJobsRecyclerView, 0, "Hire Requested")
        full.findViewById<Button>(R.id.btnViewHireRequest).performClick()
        val candidate = next<HOSydewyrkerProfileScreen>(full).window.decorView
        assertEquals(listOf("${sw.firstName} ${sw.lastName}", "No Reviews"),
            listOf(text(candidate, R.id.txtSWFirstLastName), text(candidate, R.id.txtNumReviews)))
        // With no bio, the SydeWyrker's bio view is hidden rather than left empty.
        assertEquals(View.GONE, candidate.findViewById<View>(R.id.txtSWBio).visibility)
    }

    // ---- job 9 ----

    @Test fun sydewyrkerStartsOneHiredJobAndGivesUpAnother() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        // Two jobs with the same SydeWyrker hired; their rows are found by id through
        // SWMyJobs.currentJobID, as the list order is not set here.
        val toStart = job(ho, "SYDEWYRKER_HIRED", sw)
        val toDrop = job(ho, "SYDEWYRKER_HIRED", sw)

        val drawer = launch(sw, "sw")
        val current = openDrawerItem(drawer, R.id.nav_my_jobs)
        val full = openJob(drawer, current, R.id.currentJobsRecyclerView, SWMyJobs.currentJobID.indexOf(toStart.id), "Hired")
        assertEquals("In Progress Job", full.title.toString())
        // A hired SydeWyrker is shown the homeowner's phone number in the notice.
        assertEquals("Contact the homeowner at ${ho.phone}.", text(full.window.decorView, R.id.txtNotice))
        full.findViewById<Button>(R.id.btnStart).performClick()
        confirm(R.string.conf_bo_tvw_start_job_label)
        assertEquals("Job started!", ShadowToast.getTextOfLatestToast())
        // Starting a job after confirming moves it to "IN_PROGRESS", and its row then reads "In
        // progress".
        assertEquals("IN_PROGRESS", toStart.status)

        val next = next<BONavigationDrawer>(full)
        val list = openDrawerItem(next, R.id.nav_my_jobs)
        assertEquals("In progress", text(row(list, R.id.currentJobsRecyclerView, SWMyJobs.currentJobID.indexOf(toStart.id)), R.id.jobStatus))
        val dropping = openJob(next, list, R.id.currentJobsRecyclerView, SWMyJobs.currentJobID.indexOf(toDrop.id), "Hired")
        dropping.findViewById<Button>(R.id.btnCancel).performClick()
        confirm(R.string.conf_bo_tvw_job_cancellation_label)
        assertEquals("Job cancelled.", ShadowToast.getTextOfLatestToast())
        // When the SydeWyrker cancels a hired job, the job goes back to "AVAILABLE" and no longer
        // has a SydeWyrker.
        assertEquals(listOf("AVAILABLE", null), listOf(toDrop.status, toDrop.sydewyrkerId))
    }

    // ---- job 10 ----

    /** [sw]'s review screen for job [j], opened from the job's Mark Complete button. */
    private fun reviewScreen(sw: User, j: Job): SWJobPhotosReviewScreen {
        // The job must already be "IN_PROGRESS", or openJob's status check on "In progress" fails
        // before Mark Complete is pressed.
        val drawer = launch(sw, "sw")
        val current = openDrawerItem(drawer, R.id.nav_my_jobs)
        val full = openJob(drawer, current, R.id.currentJobsRecyclerView, SWMyJobs.currentJobID.indexOf(j.id), "In progress")
        full.findViewById<Button>(R.id.btnMarkComplete).performClick()
        return next(full)
    }

    @Test fun sydewyrkerMarksJobCompleteWithReviewAndPhotos() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        // Started straight in "IN_PROGRESS" with this SydeWyrker, so Mark Complete is offered.
        val j = job(ho, "IN_PROGRESS", sw)

        val screen = reviewScreen(sw, j)
        screen.findViewById<EditText>(R.id.txtSWJobDescription).setText("Friendly and ready")
        screen.findViewById<RatingBar>(R.id.rateHomeowner).rating = 4f
        // One photo picked from storage into slot 1 and one from the camera into slot 2; both are
        // uploaded when the job is completed.
        choosePhoto(screen, R.id.imgBtnSWAddImage1, "done-${j.id}-1.jpg")
        val cameraPhoto = takePhoto(screen, R.id.imgBtnSWAddImage2)
        screen.findViewById<Button>(R.id.btnSWCompleteJob).performClick()
        confirm(R.string.conf_bo_tvw_mark_job_complete_label)

        assertEquals("Job completed!", ShadowToast.getTextOfLatestToast())
        // Completing creates the bill for the job, from the job's quote, between homeowner and
        // SydeWyrker.
        assertEquals("COMPLETED", j.status)
        val bill = state.bill(j.id)!!
        assertEquals(listOf(ho.id, sw.id, j.quote.totalCharged), listOf(bill.homeOwnerId, bill.sydeWyrkerId, bill.quote.totalCharged))
        val review = state.reviews.single { it.jobId == j.id }
        // The SydeWyrker's review is of the homeowner: author sw, subject ho, role "HOMEOWNER",
        // with the rating stored as a Double.
        assertEquals(listOf(sw.id, ho.id, "HOMEOWNER", "Friendly and ready", 4.0),
            listOf(review.authorId, review.subjectId, review.role, review.comment, review.rating))
        assertEquals(2, j.reviewPhotos.size)
        assertTrue(j.reviewPhotos.all { state.uploads[it]!!.bytes.isNotEmpty() })
        // Camera photos get a generated file name with the "JPEG_" prefix and ".jpg" suffix.
        assertTrue(cameraPhoto.startsWith("JPEG_") && cameraPhoto.endsWith(".jpg"))
        // Uploads keep slot order: the picked photo, then the camera photo.
        assertEquals(listOf("done-${j.id}-1.jpg", cameraPhoto), j.reviewPhotos.map { state.uploads[it]!!.fileName })
        next<BONavigationDrawer>(screen)
    }

    @Test fun aPhotoInTheSecondSlotAloneIsUploaded() {
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        val j = job(TestSupport.user(homeowner = true, sydewyrker = false), "IN_PROGRESS", sw)
        val screen = reviewScreen(sw, j)
        // Only slot 2 holds a photo; it is still uploaded, and the job ends with just that one.
        choosePhoto(screen, R.id.imgBtnSWAddImage2, "done-${j.id}-2.jpg")
        screen.findViewById<Button>(R.id.btnSWCompleteJob).performClick()
        confirm(R.string.conf_bo_tvw_mark_job_complete_label)
        assertEquals(listOf("done-${j.id}-2.jpg"), j.reviewPhotos.map { state.uploads[it]!!.fileName })
        next<BONavigationDrawer>(screen)
    }

    // ---- job 11 ----

    @Test fun homeownerReviewsSydewyrkerAndBothBillsShowTheAmounts() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        val j = job(ho, "COMPLETED", sw)
        // The bill is keyed by the job's id, so the bill screens find it from the job.
        state.bills.add(Bill(j.id, ho.id, sw.id, j.option.id, j.quote, j.card, Instant.now().epochSecond))
        val q = j.quote

        val drawer = launch(ho, "ho")
        val past = tab(drawer, openDrawerItem(drawer, R.id.nav_my_jobs), R.id.tabPastJobs)
        // A completed job whose homeowner has not reviewed yet shows "Review Not Completed" and
        // offers both the review and the bill.
        val full = openJob(drawer, past, R.id.pastJobsRecyclerView, 0, "Review Not Completed")
        assertEquals("Completed Job", full.title.toString())
        full.findViewById<Button>(R.id.btnViewBill).performClick()
        val hoBill = next<HOJobBillScreen>(full).window.decorView
        // The homeowner's bill adds the service fee and taxes to the base price to give the total
        // charged, each as US money.
        assertEquals(listOf("${j.option.type}, ${j.option.description}", "Visa - 4242", money(q.basePrice), "+" + money(q.platformServiceFee),
                "+" + money(q.taxesCharged), money(q.totalCharged)),
            listOf(R.id.txtJob, R.id.txtPaymentMethod, R.id.txtBasePrice, R.id.txtPlatformServiceFee, R.id.txtTaxesCharged, R.id.txtTotalCharged).map { text(hoBill, it) })

        full.findViewById<Button>(R.id.btnReviewSydewyrker).performClick()
        val review = next<HOSydewyrkerReviewScreen>(full)
        review.findViewById<RatingBar>(R.id.rateSydewyrker).rating = 5f
        review.findViewById<EditText>(R.id.txtHOReviewComment).setText("Neat work")
        review.findViewById<Button>(R.id.btnHOSubmitReview).performClick()
        // The review is submitted through a confirmation popup; its label is checked against the
        // mark-complete string.
        confirm(R.string.conf_bo_tvw_mark_job_complete_label)
        assertEquals("Review Submitted!", ShadowToast.getTextOfLatestToast())
        val held = state.reviews.single { it.jobId == j.id }
        // The homeowner's review is of the SydeWyrker, with role "SYDEWYRKER", and it marks the
        // job as reviewed.
        assertEquals(listOf(ho.id, sw.id, "SYDEWYRKER", "Neat work", 5.0), listOf(held.authorId, held.subjectId, held.role, held.comment, held.rating))
        assertTrue(j.hasCompletedReview)
        next<BONavigationDrawer>(review)

        val swDrawer = launch(sw, "sw")
        val swPast = tab(swDrawer, openDrawerItem(swDrawer, R.id.nav_my_jobs), R.id.tabPastJobs)
        val swFull = openJob(swDrawer, swPast, R.id.pastJobsRecyclerView, SWMyJobs.pastJobID.indexOf(j.id), "Completed")
        swFull.findViewById<Button>(R.id.btnViewBill).performClick()
        val swBill = next<SWJobBillScreen>(swFull).window.decorView
        // The SydeWyrker's bill subtracts the platform commission from the base price, leaving
        // their cut as total earned.
        assertEquals(listOf(money(q.basePrice), "-" + money(q.platformCommission), money(q.sydeWyrkerCut)),
            listOf(R.id.txtBasePrice, R.id.txtPlatformCommission, R.id.txtTotalEarned).map { text(swBill, it) })
    }

    // ---- the rule: BOFullJobScreen's status -> buttons table ----

    @Test fun fullJobScreenShowsTheButtonsAndTitleOfEachModeAndStatus() {
        // Each entry pairs (mode, status shown, expected title) with the exact set of jobButtons
        // that must be visible. The entry with mode "" shows the same title and buttons as "ho"
        // for "Available".
        val table = listOf(
            Triple("ho", "Created", "Current Job") to setOf(R.id.btnCancel),
            Triple("ho", "Available", "Current Job") to setOf(R.id.btnCancel),
            Triple("", "Available", "Current Job") to setOf(R.id.btnCancel),
            Triple("ho", "Hire Requested", "Requested Job") to setOf(R.id.btnCancel, R.id.btnViewHireRequest),
            Triple("ho", "In progress", "In Progress Job") to setOf(),
            Triple("ho", "Review Not Completed", "Completed Job") to setOf(R.id.btnReviewSydewyrker, R.id.btnViewBill),
            Triple("ho", "Timeframe Passed", "Expired Job") to setOf(R.id.btnCancel),
            Triple("ho", "Completed", "Completed Job") to setOf(R.id.btnViewBill),
            Triple("ho", "Cancelled", "Cancelled Job") to setOf(),
            Triple("sw", "Available", "Available Job") to setOf(R.id.rlNotice, R.id.btnViewHomeowner, R.id.btnRequest),
            Triple("sw", "Requested By You", "Requested Job") to setOf(R.id.btnViewHomeowner),
            Triple("sw", "Hired", "In Progress Job") to setOf(R.id.btnViewHomeowner, R.id.btnStart, R.id.btnCancel),
            Triple("sw", "In progress", "In Progress Job") to setOf(R.id.btnViewHomeowner, R.id.btnMarkComplete),
            Triple("sw", "Completed", "Completed Job") to setOf(R.id.btnViewBill),
            Triple("sw", "Cancelled", "Cancelled Job") to setOf())
        for ((case, buttons) in table) {
            val (mode, status, title) = case
            // Cleared first so values from the previous entry cannot leak into this screen.
            CurrentState.clearJob()
            // An address the geocoder knows, so the screen's map lookup finds it.
            CurrentState.jobAddressLineOne = line
            CurrentState.jobAddressCity = "Austin"
            CurrentState.jobAddressState = "TX"
            CurrentState.currentMode = mode
            CurrentState.jobStatus = status
            // Built straight from CurrentState, with no list tap and no server fetch, so only the
            // table rule is tested.
            val screen = Robolectric.buildActivity(BOFullJobScreen::class.java).setup().get()
            // The message names the mode and status, so a failure says which entry broke.
            assertEquals("$mode/$status", title, screen.title.toString())
            assertEquals("$mode/$status", buttons, shown(screen, *jobButtons))
        }
    }
}
