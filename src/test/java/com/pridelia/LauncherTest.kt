/*
 * Robolectric tests of start-up and login. Opening the drawer activity with no saved credentials
 * starts the sign-up screen. With a saved login, the content frame instead shows the home fragment
 * for the chosen mode. The sign-up screen answers empty or wrong input with a toast and starts
 * nothing, and a correct login starts the drawer and stores the username encrypted. Each test
 * first touches the shared test server.
 */
package com.pridelia

import android.widget.Button
import android.widget.EditText
import com.pridelia.TestSupport.launch
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BOSignUpScreen
import com.pridelia.homeowner.HO1DashboardScreen
import com.pridelia.sydewyrker.SWHomeScreen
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    /**
     * Reading TestSupport.server forces it to exist before any activity is built, and the value
     * itself is discarded.
     */
    @Before fun startServer() { TestSupport.server }

    @Test fun launchWithoutSavedLoginOpensSignUp() {
        // Stored credentials are wiped so the drawer finds no login and redirects at once.
        SaveSharedPreference.clearCredentials(RuntimeEnvironment.getApplication())
        val drawer = Robolectric.buildActivity(BONavigationDrawer::class.java).setup().get()
        assertEquals(BOSignUpScreen::class.java.name, shadowOf(drawer).nextStartedActivity.component!!.className)
    }

    @Test fun launchWithSavedLoginShowsHomeOfSavedMode() {
        // The same user type can hold both roles, so the mode string alone picks the home: "sw"
        // gives SWHomeScreen, "ho" gives HO1DashboardScreen.
        val sw = launch(TestSupport.user(homeowner = true, sydewyrker = true), "sw")
        assertTrue(sw.fragmentManager.findFragmentById(R.id.content_frame) is SWHomeScreen)

        val ho = launch(TestSupport.user(homeowner = true, sydewyrker = false), "ho")
        assertTrue(ho.fragmentManager.findFragmentById(R.id.content_frame) is HO1DashboardScreen)
    }

    @Test fun jobOptionsLoadWithTheLatestLogin() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        launch(u, "ho")
        // With the old tokens gone, the second launch passes only if job options are fetched with
        // the newer token.
        TestSupport.server.state.tokens.clear() // every token given so far expires
        launch(u, "ho")
        assertFalse(ShadowToast.showedToast("Could not retrieve job options."))
    }

    @Test fun logInFromSignUpScreen() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val signUp = Robolectric.buildActivity(BOSignUpScreen::class.java).setup().get()
        signUp.findViewById<Button>(R.id.btnBOLogin).performClick()
        assertEquals("You must enter a username and password.", ShadowToast.getTextOfLatestToast())

        signUp.findViewById<EditText>(R.id.txtBOUsername).setText(u.email)
        signUp.findViewById<EditText>(R.id.txtBOPassword).setText("wrong")
        signUp.findViewById<Button>(R.id.btnBOLogin).performClick()
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast())
        // After a failed login no activity is started, so the user stays on sign-up.
        assertEquals(null, shadowOf(signUp).nextStartedActivity)

        signUp.findViewById<EditText>(R.id.txtBOPassword).setText(TestSupport.password)
        signUp.findViewById<Button>(R.id.btnBOLogin).performClick()
        assertEquals(BONavigationDrawer::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
        // The username is stored encrypted and is read back through Formatter().decrypt.
        assertEquals(u.email, Formatter().decrypt(SaveSharedPreference.getUserName(signUp)))
    }
}
