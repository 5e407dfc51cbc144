/*
 * Walks the registration flow under Robolectric from the sign-up screen through side choice, the
 * account form, email and phone codes, the address, the SydeWyrker terms and billing steps and the
 * about-me photo, checking what the server's User holds after each step. Some steps are activities
 * picked up with next, others are fragments swapped into a host's container and read with step.
 * The later tests seed users who stopped partway and check that launching with a saved login
 * resumes at the first missing step or at the invite-code screen. Codes are read from server
 * state, so each test relies on the server recording every code it sends.
 */
package com.pridelia

import android.app.Activity
import android.widget.DatePicker
import com.pridelia.TestSupport.awaitToast
import com.pridelia.TestSupport.choosePhoto
import com.pridelia.TestSupport.click
import com.pridelia.TestSupport.idle
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.pickPlace
import com.pridelia.TestSupport.text
import com.pridelia.TestSupport.toast
import com.pridelia.TestSupport.type
import com.pridelia.both.BO10RegInviteCodeScreen
import com.pridelia.both.BO1RegChooseSideScreen
import com.pridelia.both.BO2RegMainScreen
import com.pridelia.both.BO4RegEmailScreen
import com.pridelia.both.BO5RegPhoneScreen
import com.pridelia.both.BO6RegAddressScreen
import com.pridelia.both.BO7RegSWTermsScreen
import com.pridelia.both.BO8RegSWBillingScreen
import com.pridelia.both.BO9RegAboutMeScreen
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BOSignUpScreen
import com.pridelia.homeowner.HO1DashboardScreen
import com.pridelia.server.User
import com.pridelia.sydewyrker.SWHomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    /**
     * A getter, so it always reads the state of the current TestSupport.server.
     */
    private val state get() = TestSupport.server.state

    /**
     * Reads TestSupport.server before each test so that its initialisation runs first; the value
     * is discarded.
     */
    @Before fun startServer() { TestSupport.server }

    /**
     * Returns whatever fragment currently fills container id in host; used for the steps that are
     * fragments rather than activities.
     */
    private fun step(host: Activity, id: Int) = host.fragmentManager.findFragmentById(id)

    /** Sign Up on the sign-up screen, the chosen side, and the registration form filled in. */
    private fun signUpForm(side: Int, email: String, first: String): BO2RegMainScreen {
        // Built directly with Robolectric instead of through TestSupport.launch, so no saved login
        // is set up for it.
        val signUp = Robolectric.buildActivity(BOSignUpScreen::class.java).setup().get()
        click(signUp, R.id.btnBOSignUp)
        val choose = next<BO1RegChooseSideScreen>(signUp)
        // side is the button id for homeowner or SydeWyrker; the choice decides the form's title
        // and which registration flag is started.
        click(choose, side)
        val form = next<BO2RegMainScreen>(choose)
        type(form, R.id.txtFirstName, first)
        type(form, R.id.txtLastName, "Tester")
        type(form, R.id.txtEmail, email)
        type(form, R.id.txtPasswordOne, TestSupport.password)
        // Both password fields match here; registerHomeowner changes the second one to test the
        // mismatch.
        type(form, R.id.txtPasswordTwo, TestSupport.password)
        type(form, R.id.txtPhone, "5125550123")
        return form
    }

    /** Creates the account from the filled-in form, up to the email step. */
    private fun createAccount(form: BO2RegMainScreen): BO2RegMainScreen {
        click(form, R.id.btnCreateAccount)
        // Lets the transaction to the email step run before the container is checked.
        idle()
        assertTrue(step(form, R.id.main_content) is BO4RegEmailScreen)
        return form
    }

    /** The email and phone codes the server sent, typed into BO4 and BO5; returns the address screen. */
    private fun verifyCodes(form: BO2RegMainScreen, email: String): BO6RegAddressScreen {
        val emailStep = step(form, R.id.main_content)
        // Types the latest email code the server recorded for this address.
        type(emailStep, R.id.txtEmailCode, state.latestCode(email, "email"))
        click(emailStep, R.id.btnVerifyEmail)
        idle()
        val phoneStep = step(form, R.id.main_content)
        assertTrue(phoneStep is BO5RegPhoneScreen)
        type(phoneStep, R.id.txtPhoneCode, state.latestCode(email, "phone"))
        click(phoneStep, R.id.btnVerifyPhone)
        assertEquals("Your phone has been verified!", toast())
        // The phone step ends by starting the address activity, which next returns.
        return next(form)
    }

    /** Picks [line] through the Places stand-in on [screen] and presses Next. */
    private fun addAddress(screen: BO6RegAddressScreen, line: String, lat: Double, lng: Double) {
        // Registers the line so the place pick resolves to an Austin address with these
        // coordinates, with the state coming back as TX.
        TestGeocoder.add(line, "Austin", "Texas", "78704", lat, lng)
        pickPlace(screen, R.id.btnAddAddress, line)
        assertEquals(line, text(screen, R.id.txtAddrLineOne))
        assertEquals("TX", text(screen, R.id.txtState))
        click(screen, R.id.btnNext)
        // Lets the step that follows the address run before the caller continues.
        idle()
    }

    /** Chooses a small picture from the gallery for the profile photo and waits for its upload. */
    private fun addPhoto(screen: BO9RegAboutMeScreen) {
        choosePhoto(screen, R.id.imgProfilePic, "gallery.jpg")
        // The upload is asynchronous, so the test waits for its success toast.
        awaitToast("Profile photo uploaded!")
        assertEquals("Profile photo uploaded!", toast())
    }

    /** About me on BO9, then Next into the home screen. */
    private fun finishAboutMe(screen: BO9RegAboutMeScreen, aboutMe: String): BONavigationDrawer {
        type(screen, R.id.txtAboutMe, aboutMe)
        click(screen, R.id.btnNext)
        return next(screen)
    }

    private fun assertPhotoUploaded(u: User) {
        assertTrue(u.profilePhotoUrl!!.startsWith("/uploads/"))
        // The stored upload's content type must be an image type.
        assertTrue(state.uploads[u.profilePhotoUrl!!]!!.contentType.startsWith("image/"))
    }

    @Test fun registerHomeowner() {
        // nanoTime makes the email unique, so userByEmail finds only this run's user.
        val email = "ho${System.nanoTime()}@example.com"
        val form = signUpForm(R.id.btnChooseHO, email, "Hannah")
        type(form, R.id.txtPasswordTwo, "other")
        click(form, R.id.btnCreateAccount)
        assertEquals("Passwords do not match.", toast())
        // A mismatched second password is refused before any user is created on the server.
        assertEquals(null, state.userByEmail(email))
        type(form, R.id.txtPasswordTwo, TestSupport.password)
        val bo2 = createAccount(form)
        val u = state.userByEmail(email)!!
        // Creating the account starts only the homeowner registration.
        assertTrue(u.startedHomeownerRegistration)
        assertFalse(u.startedSydewyrkerRegistration)
        assertEquals("Home Owner Registration", bo2.title)

        // A wrong email code is refused and the user stays on the email step.
        val emailStep = step(bo2, R.id.main_content)
        type(emailStep, R.id.txtEmailCode, "wrong")
        click(emailStep, R.id.btnVerifyEmail)
        idle()
        assertEquals("Your email could not be verified.", toast())
        assertTrue(step(bo2, R.id.main_content) is BO4RegEmailScreen)
        assertFalse(u.emailVerified)

        val address = verifyCodes(bo2, email)
        // Verifying both codes sets both flags and keeps the phone typed on the form.
        assertTrue(u.emailVerified && u.phoneVerified)
        assertEquals("5125550123", u.phone)

        addAddress(address, "1201 Barton Springs Rd", 30.2640, -97.7620)
        assertEquals("1201 Barton Springs Rd", u.address!!.addressLineOne)
        assertEquals("TX", u.address!!.state)
        // The latitude is stored as geocoded.
        assertEquals(30.2640, u.address!!.latitude, 1e-6)
        val aboutMe = next<BO9RegAboutMeScreen>(address)

        click(aboutMe, R.id.btnNext)
        // Next without a photo is refused, and the registration stays incomplete.
        assertEquals("You must upload a profile photo.", toast())
        assertFalse(u.completedHomeownerRegistration)
        addPhoto(aboutMe)
        val home = finishAboutMe(aboutMe, "I have a big lawn.")

        // Finishing lands on the dashboard and enables job posting while the SydeWyrker side stays
        // incomplete.
        assertTrue(home.fragmentManager.findFragmentById(R.id.content_frame) is HO1DashboardScreen)
        assertEquals("I have a big lawn.", u.aboutMe)
        assertEquals("78704", u.address!!.zip)
        assertPhotoUploaded(u)
        assertTrue(u.completedHomeownerRegistration && u.canPostJobs)
        assertFalse(u.completedSydewyrkerRegistration)
    }

    @Test fun registerSydewyrker() {
        val email = "sw${System.nanoTime()}@example.com"
        val bo2 = createAccount(signUpForm(R.id.btnChooseSW, email, "Sam"))
        val u = state.userByEmail(email)!!
        assertTrue(u.startedSydewyrkerRegistration)
        assertEquals("SydeWyrker Registration", bo2.title)
        val address = verifyCodes(bo2, email)
        addAddress(address, "600 W 28th St", 30.2940, -97.7440)
        assertEquals("600 W 28th St", u.address!!.addressLineOne)

        // The SydeWyrker's terms and billing steps run inside the address screen.
        val terms = step(address, R.id.registrationFrameLayout)
        assertTrue(terms is BO7RegSWTermsScreen)
        type(terms, R.id.txtLastFour, "12")
        click(terms, R.id.btnAccept)
        // A two-digit last four is refused and no provider account is created.
        assertEquals("Sydewyrker account could not be added.", toast())
        assertEquals(null, u.providerAccount)

        type(terms, R.id.txtLastFour, "4321")
        // DatePicker months are zero-based, so month 4 is May and the stored date is 1990-05-17.
        terms.view.findViewById<DatePicker>(R.id.pickDateOfBirth).updateDate(1990, 4, 17)
        click(terms, R.id.btnAccept)
        idle()
        assertEquals("4321", u.providerAccount!!.ssnLastFour)
        assertEquals(LocalDate.of(1990, 5, 17), u.providerAccount!!.dateOfBirth)

        val billing = step(address, R.id.registrationFrameLayout)
        assertTrue(billing is BO8RegSWBillingScreen)
        type(billing, R.id.txtRoutingNumber, "110000000")
        type(billing, R.id.txtAccountNumber, "000123456789")
        type(billing, R.id.txtAccountHolderName, "Sam Tester")
        click(billing, R.id.btnNext)
        idle()
        assertEquals("Billing information added!", toast())
        // The bank account keeps the last four digits of the account number: 6789 from
        // 000123456789.
        assertEquals("6789", u.bankAccount!!.lastFour)
        assertEquals("110000000", u.bankAccount!!.routingNumber)
        assertEquals("Sam Tester", u.bankAccount!!.accountHolderName)

        // With billing done, the flow moves on to the about-me screen as a new activity.
        val aboutMe = next<BO9RegAboutMeScreen>(address)
        addPhoto(aboutMe)
        val home = finishAboutMe(aboutMe, "I mow lawns.")

        assertTrue(home.fragmentManager.findFragmentById(R.id.content_frame) is SWHomeScreen)
        assertEquals("I mow lawns.", u.aboutMe)
        assertPhotoUploaded(u)
        // Finishing the SydeWyrker side enables accepting jobs and leaves the homeowner side
        // unstarted.
        assertTrue(u.completedSydewyrkerRegistration && u.canAcceptJobs)
        assertFalse(u.startedHomeownerRegistration)
    }

    /** A user who started registering on [side] ("ho" or "sw") and has done every step but completing it. */
    private fun unfinished(side: String): User {
        // Makes a user on one side with registration incomplete, job posting off and a photo URL
        // set, so only the invite-code step remains unless a test clears another field.
        val u = TestSupport.user(homeowner = side == "ho", sydewyrker = side == "sw")
        u.completedHomeownerRegistration = false
        u.completedSydewyrkerRegistration = false
        u.canPostJobs = false
        // A non-empty photo URL counts as the photo step being done; resumeAtFirstMissingStep
        // empties it to reach BO9.
        u.profilePhotoUrl = "/uploads/none.png"
        return u
    }

    /** Launches the app with [u]'s saved login and follows it into the registration screen. */
    private fun launch(u: User, mode: String): BO2RegMainScreen {
        // The launched drawer forwards an unfinished user to BO2RegMainScreen; idle lets its first
        // step fragment attach.
        val bo2 = next<BO2RegMainScreen>(TestSupport.launch(u, mode))
        idle()
        return bo2
    }

    @Test fun resumeAtFirstMissingStep() {
        // Each line clears one field and checks the step that appears: email and phone are
        // fragments in main_content, while the address and about-me steps are activities started
        // from BO2.
        assertTrue(step(launch(unfinished("ho").apply { emailVerified = false }, "ho"), R.id.main_content) is BO4RegEmailScreen)
        assertTrue(step(launch(unfinished("ho").apply { phoneVerified = false }, "ho"), R.id.main_content) is BO5RegPhoneScreen)
        next<BO6RegAddressScreen>(launch(unfinished("ho").apply { address = null }, "ho"))
        next<BO9RegAboutMeScreen>(launch(unfinished("ho").apply { profilePhotoUrl = "" }, "ho"))
        // With no saved mode, the side comes from the registration started.
        val sw = launch(unfinished("sw").apply { bankAccount = null }, "")
        assertEquals("SydeWyrker Registration", sw.title)
        next<BO6RegAddressScreen>(sw)
    }

    @Test fun finishWithInviteCode() {
        val u = unfinished("ho")
        val bo2 = launch(u, "ho")
        val invite = step(bo2, R.id.main_content)
        assertTrue(invite is BO10RegInviteCodeScreen)

        type(invite, R.id.txtInviteCode, "NOTACODE")
        // An unknown code is refused: no activity starts and neither betaUser nor completion is
        // set.
        click(invite, R.id.btnGetStarted)
        assertEquals("Sorry, that beta code did not work.", toast())
        assertEquals(null, shadowOf(bo2).nextStartedActivity)
        assertFalse(u.betaUser || u.completedHomeownerRegistration)

        type(invite, R.id.txtInviteCode, "NEIGHBOR")
        // An accepted code finishes registration, sets the beta and posting flags and opens the
        // homeowner dashboard.
        click(invite, R.id.btnGetStarted)
        val home = next<BONavigationDrawer>(bo2)
        assertTrue(home.fragmentManager.findFragmentById(R.id.content_frame) is HO1DashboardScreen)
        assertTrue(u.betaUser && u.completedHomeownerRegistration && u.canPostJobs)
    }
}
