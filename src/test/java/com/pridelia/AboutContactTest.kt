package com.pridelia

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import com.jsibbold.zoomage.ZoomageView
import com.pridelia.TestSupport.idle
import com.pridelia.TestSupport.launch
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.openDrawerItem
import com.pridelia.TestSupport.popup
import com.pridelia.TestSupport.rows
import com.pridelia.both.BO10RegInviteCodeScreen
import com.pridelia.both.BO2RegMainScreen
import com.pridelia.both.BOAboutScreen
import com.pridelia.both.BOContactUserScreen
import com.pridelia.both.BOFullJobScreen
import com.pridelia.both.BOFullPhotoScreen
import com.pridelia.both.BOLeaveFeedbackScreen
import com.pridelia.both.BOLifeCycleScreen
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BONotificationSettingsScreen
import com.pridelia.both.BONotificationsScreen
import com.pridelia.both.BOReferFriendScreen
import com.pridelia.both.BOSignUpScreen
import com.pridelia.homeowner.HO1DashboardScreen
import com.pridelia.requests.RequestURLs
import com.pridelia.server.HireRequest
import com.pridelia.server.Job
import com.pridelia.server.ServiceDate
import com.pridelia.server.Upload
import com.pridelia.server.User
import com.squareup.picasso.Picasso
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Jobs 20-22 of issue 8 (about pages, photos, refer, contact, feedback, notifications) and the network and saved-login rules. */
@RunWith(RobolectricTestRunner::class)
class AboutContactTest {
    @Before fun startServer() { TestSupport.server }

    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = TestSupport.server.state

    /** Settings (drawer) → a settings button → the screen it opens. */
    private fun <T : Activity> fromSettings(u: User, mode: String, button: Int, cls: Class<T>): T {
        val drawer = launch(u, mode)
        openDrawerItem(drawer, R.id.nav_settings).view.findViewById<Button>(button).performClick()
        return next(drawer, cls)
    }

    /** A job the homeowner posted, held by the server as the app's job flow leaves it. */
    private fun postedJob(ho: User): Job {
        val option = state.data.jobOptions.first()
        val job = Job(state.newId(), ho.id, option, "Job of ${ho.firstName}", ho.address!!,
            listOf(ServiceDate(LocalDate.now().plusDays(3), listOf("Morning"))), null, state.quote(option, "TX", null),
            ho.creditCards.first(), Instant.now())
        state.jobs.add(job)
        return job
    }

    /** Launcher → My Jobs → the homeowner's only current job. */
    private fun openJob(ho: User): BOFullJobScreen {
        TestGeocoder.add("100 Congress Ave", "Austin", "TX", "78701", 30.2672, -97.7431)
        val drawer = launch(ho, "ho")
        val list = openDrawerItem(drawer, R.id.nav_my_jobs).view.findViewById<RecyclerView>(R.id.currentJobsRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        rows(list)[0].findViewById<View>(R.id.btnJobItem).performClick()
        return next(drawer, BOFullJobScreen::class.java)
    }

    private object DirectExecutor : AbstractExecutorService() {
        override fun execute(command: Runnable) = command.run()
        override fun shutdown() {}
        override fun shutdownNow() = mutableListOf<Runnable>()
        override fun isShutdown() = false
        override fun isTerminated() = false
        override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
    }

    /**
     * Picasso decodes on pool threads and hands results to the main thread after a 200 ms batch delay.
     * This gives the app a Picasso that decodes on its own dispatcher thread, and returns a wait that runs
     * that thread and the main looper until the loaded images are set.
     */
    private fun picassoWait(): () -> Unit {
        val before = ShadowLooper.getAllLoopers().toSet()
        val picasso = Picasso.Builder(app).executor(DirectExecutor).build()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, picasso)
        val loopers = ShadowLooper.getAllLoopers() - before
        return {
            repeat(2) {
                loopers.forEach { shadowOf(it).idle() }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            }
        }
    }

    private fun bitmapOf(view: ImageView) = (view.drawable as BitmapDrawable).bitmap

    private fun textsIn(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { textsIn(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun png(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    // ---------------------------------------------------------------------------------------------- 20. About

    @Test fun aboutButtonsLoadTheirPagesFromTheServer() {
        fun page(about: BOAboutScreen, button: Int, url: String, title: String) {
            val frame = about.findViewById<FrameLayout>(R.id.aboutFrameLayout)
            about.findViewById<Button>(button).performClick()
            idle()
            assertEquals(View.VISIBLE, frame.visibility)
            assertEquals(url, shadowOf(frame.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            assertTrue(URL(url).readText().contains("<h1>$title</h1>"))
        }
        val ho = fromSettings(TestSupport.user(homeowner = true, sydewyrker = false), "ho", R.id.btnAbout, BOAboutScreen::class.java)
        assertEquals(View.GONE, ho.findViewById<View>(R.id.btnSuccessfulSW).visibility)
        page(ho, R.id.btnFAQ, Global.urlFAQ, "Frequently Asked Questions")
        page(ho, R.id.btnTerms, Global.urlTermsAndConditions, "Terms and Conditions")
        page(ho, R.id.btnPrivacy, Global.urlPrivacyPolicy, "Privacy Policy")
        page(ho, R.id.btnLifecycle, Global.urlJobLifecycle, "Job Lifecycle")
        page(ho, R.id.btnHowToPostAJob, Global.urlHowToPostAJob, "How to Post a Job")

        val sw = fromSettings(TestSupport.user(homeowner = false, sydewyrker = true), "sw", R.id.btnAbout, BOAboutScreen::class.java)
        assertEquals(View.GONE, sw.findViewById<View>(R.id.btnHowToPostAJob).visibility)
        page(sw, R.id.btnSuccessfulSW, Global.urlSydeWyrkerTips, "SydeWyrker Tips")
    }

    @Test fun inviteSummaryShowsLifeCycleImage() {
        val await = picassoWait()
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        u.completedHomeownerRegistration = false
        u.profilePhotoUrl = "/uploads/me.png"
        val reg = next(launch(u, "ho"), BO2RegMainScreen::class.java)
        val invite = reg.fragmentManager.findFragmentById(R.id.main_content) as BO10RegInviteCodeScreen
        invite.view.findViewById<TextView>(R.id.txtInviteSummary).performClick()

        val image = next(reg, BOLifeCycleScreen::class.java).findViewById<ZoomageView>(R.id.imgFullPhoto)
        await()
        val expected = ImageIO.read(java.io.File("src/main/res/drawable/life_cycle.png"))
        assertEquals(expected.width, bitmapOf(image).width)
        assertEquals(expected.height, bitmapOf(image).height)
    }

    @Test fun jobPhotoOpensFullScreen() {
        val await = picassoWait()
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val job = postedJob(ho)
        val path = "/uploads/${state.newId()}.png"
        state.uploads[path] = Upload(path, png(7, 5), "image/png")
        job.photos.add(path)

        val full = openJob(ho)
        full.findViewById<LinearLayout>(R.id.llJobImages).getChildAt(0).performClick()
        val image = next(full, BOFullPhotoScreen::class.java).findViewById<ZoomageView>(R.id.imgFullPhoto)
        await()
        assertEquals(7, bitmapOf(image).width)
        assertEquals(5, bitmapOf(image).height)
        assertArrayEquals(png(7, 5), URL(RequestURLs.mainPrideliaURL + path).readBytes())
    }

    // ---------------------------------------------------------------------------------------------- 21. Refer, contact, feedback

    @Test fun referAFriendChecksFieldsThenOpensMail() {
        val refer = fromSettings(TestSupport.user(homeowner = true, sydewyrker = false), "ho", R.id.btnReferFriend,
            BOReferFriendScreen::class.java)
        val first = refer.findViewById<EditText>(R.id.txtReferralFirstName)
        val last = refer.findViewById<EditText>(R.id.txtReferralLastName)
        val email = refer.findViewById<EditText>(R.id.txtReferralEmail)
        val send = refer.findViewById<Button>(R.id.btnReferFriend)
        fun fill(e: String) { first.setText("Ann"); last.setText("Lee"); email.setText(e) }

        first.setText("Ann")
        send.performClick()
        assertEquals("Please fill out all fields.", ShadowToast.getTextOfLatestToast())
        assertTrue(last.isFocused)
        fill("ann.example.com")
        send.performClick()
        assertEquals("Not a valid email address.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(refer).nextStartedActivity)

        fill("ann@example.com")
        send.performClick()
        val chooser = shadowOf(refer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:referrals@mail.example", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" - FRIEND REFERRAL"))
        assertEquals("Name:\tAnn Lee\nEmail:\tann@example.com", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("", email.text.toString())

        fill("ann@example.com")
        send.performClick()
        assertEquals("Referral already sent.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(refer).nextStartedActivity)
    }

    @Test fun contactTheHiredSydeWyrkerByCallAndText() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val sw = TestSupport.user(homeowner = false, sydewyrker = true)
        sw.phone = "5125550199"
        val job = postedJob(ho)
        state.hireRequests.add(HireRequest(state.newId(), job.id, sw.id, "ACCEPTED"))
        job.sydewyrkerId = sw.id
        job.status = "SYDEWYRKER_HIRED"

        val full = openJob(ho)
        assertEquals("Contact the SydeWyrker at 5125550199.", full.findViewById<TextView>(R.id.txtNotice).text.toString())
        full.findViewById<View>(R.id.rlNotice).performClick()
        val contact = next(full, BOContactUserScreen::class.java)
        assertEquals(app.getString(R.string.cont_bo_tvw_ho_contact_description),
            contact.findViewById<TextView>(R.id.txtContactDescription).text.toString())

        contact.findViewById<Button>(R.id.btnCall).performClick()
        val dial = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5125550199", dial.dataString)
        contact.findViewById<Button>(R.id.btnText).performClick()
        val sms = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:5125550199", sms.dataString)
    }

    @Test fun leaveFeedbackOpensFromSettingsAndCloses() {
        val feedback = fromSettings(TestSupport.user(homeowner = true, sydewyrker = false), "ho", R.id.btnLeaveFeedback,
            BOLeaveFeedbackScreen::class.java)
        assertTrue(app.getString(R.string.lfbk_bo_tvw_leave_feedback) in textsIn(feedback.findViewById(android.R.id.content)))
        shadowOf(feedback).clickMenuItem(android.R.id.home)
        assertTrue(feedback.isFinishing)
    }

    // ---------------------------------------------------------------------------------------------- 22. Notifications

    @Test fun notificationsAndTheirSettingsOpenFromTheDrawer() {
        val drawer = launch(TestSupport.user(homeowner = true, sydewyrker = false), "ho")
        val screen = openDrawerItem(drawer, R.id.nav_notifications)
        assertTrue(screen is BONotificationsScreen)
        val none = screen.view.findViewById<TextView>(R.id.txtNoNotifications)
        assertEquals(View.VISIBLE, none.visibility)
        assertEquals("You have no notifications.", none.text.toString())
        assertEquals("Notifications", drawer.title.toString())
        assertEquals(View.GONE, drawer.findViewById<ProgressBar>(R.id.toolbarProgressBar).visibility)
        assertEquals(0, drawer.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        screen.view.findViewById<Button>(R.id.btnNotificationSettings).performClick()
        val settings = next(drawer, BONotificationSettingsScreen::class.java)
        for (id in listOf(R.id.swtNotifyPayments, R.id.swtNotifyNewJobs, R.id.swtNotifyUpdates, R.id.swtNotifyInactivity,
                R.id.swtNotifyJobStatus)) assertEquals(View.VISIBLE, settings.findViewById<Switch>(id).visibility)
        shadowOf(settings).clickMenuItem(android.R.id.home)
        assertTrue(settings.isFinishing)
    }

    // ---------------------------------------------------------------------------------------------- rules

    @Test fun withoutNetworkRequestsAreNotSent() {
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val job = postedJob(ho)
        val full = openJob(ho)
        val slackPosts = state.slackPosts.size
        val tokens = state.tokens.values.count { it == ho.id }

        TestSupport.networkOff()
        full.findViewById<Button>(R.id.btnCancel).performClick()
        popup(R.id.btnConfirm).performClick()
        assertEquals("Network Unavailable.", ShadowToast.getTextOfLatestToast())
        assertEquals("AVAILABLE", job.status)
        assertEquals(slackPosts, state.slackPosts.size)
        assertNull(shadowOf(full).nextStartedActivity)

        val signUp = Robolectric.buildActivity(BOSignUpScreen::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.txtBOUsername).setText(ho.email)
        signUp.findViewById<EditText>(R.id.txtBOPassword).setText(TestSupport.password)
        signUp.findViewById<Button>(R.id.btnBOLogin).performClick()
        assertEquals("Network Unavailable.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(signUp).nextStartedActivity)
        assertEquals(tokens, state.tokens.values.count { it == ho.id })
    }

    @Test fun savedLoginIsStoredEncryptedAndLogsInAgain() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        SaveSharedPreference.clearCredentials(app)
        val signUp = Robolectric.buildActivity(BOSignUpScreen::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.txtBOUsername).setText(u.email)
        signUp.findViewById<EditText>(R.id.txtBOPassword).setText(TestSupport.password)
        signUp.findViewById<Button>(R.id.btnBOLogin).performClick()
        assertEquals(BONavigationDrawer::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)

        val stored = PreferenceManager.getDefaultSharedPreferences(app).all.values.map { it.toString() }
        assertTrue(stored.none { it.contains(u.email) || it.contains(TestSupport.password) })
        val tokens = state.tokens.values.count { it == u.id }

        val drawer = Robolectric.buildActivity(BONavigationDrawer::class.java).setup().get()
        assertTrue(drawer.fragmentManager.findFragmentById(R.id.content_frame) is HO1DashboardScreen)
        assertEquals(tokens + 1, state.tokens.values.count { it == u.id })
        assertEquals(u.id, state.tokens[Me.accessToken])
    }

}
