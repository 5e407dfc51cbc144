/*
 * Hosts the app's main screen. On creation it restores the saved sign-in, signs in again, loads
 * the profile and payment details, and then does one of three things: opens registration or
 * sign-up, or places a homeowner ("ho") or worker ("sw") start screen in the content frame. The
 * shared CurrentState.currentMode value decides which branch runs, which drawer items are visible
 * and which screen each drawer item opens. A drawer selection empties the fragment back stack,
 * runs the requests tied to that item and swaps the chosen screen in. Each request helper returns
 * a list whose first element is a success flag and whose last element is the message shown in a
 * toast on failure.
 */
package com.pridelia.both

import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.JobOptions
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SaveSharedPreference
import com.pridelia.homeowner.HO1DashboardScreen
import com.pridelia.requests.RequestsMyJobs
import com.pridelia.requests.RequestsUser
import com.pridelia.sydewyrker.SWEarningsScreen
import com.pridelia.sydewyrker.SWHomeScreen
import com.pridelia.sydewyrker.SWMarketplaceJobsScreen
import io.fabric.sdk.android.Fabric
import android.app.Fragment

class BONavigationDrawer : AppCompatActivity(),
        NavigationView.OnNavigationItemSelectedListener {

    private val screenName = "Navigation Drawer"

    /**
     * The steps run in a fixed order: stored credentials, auth POST, profile GET, payment info,
     * then job options. Any failure before the profile loads opens BOSignUpScreen, but the drawer
     * below is still set up in every case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the layout is inflated
        // with it.
        setTheme(R.style.splashScreenTheme)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.bo_navigation_drawer_main)
        CurrentState.currentScreen = screenName

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        val context = this

        Fabric.with(context, Crashlytics())

        val encryptedUsername: String = SaveSharedPreference.getUserName(context)
        val encryptedPassword = SaveSharedPreference.getPassword(context)
        var username = ""
        var password = ""
        // Decryption runs only when both stored values are non-empty; otherwise both stay empty
        // and the check below sends the user to BOSignUpScreen.
        if (encryptedUsername != "" && encryptedPassword != "") {
            username = Formatter().decrypt(encryptedUsername)
            password = Formatter().decrypt(encryptedPassword)
        }
        val accessToken = SaveSharedPreference.getAccessToken(context)
        val accountType = SaveSharedPreference.getSydewyrkerMode(context)

        // An empty access token also leads to sign-up even when credentials exist. Me receives the
        // username and password still encrypted as stored; only the decrypted copies go to the
        // auth request.
        if (username != "" && password != "" && accessToken != "") {
            Me.username = encryptedUsername
            Me.password = encryptedPassword
            Me.accessToken = accessToken
            Me.sydewyrkerMode = accountType

            CurrentState.currentMode = accountType
            val authResults = RequestsUser().authPOSTRequest(context, username, password)
            val authSucceeded = authResults.first() as Boolean
            if (authSucceeded) {
                val meResults = RequestsUser().meGETRequest(context)
                val meGETSucceeded = meResults.first() as Boolean

                if (meGETSucceeded) {
                    // Bank account info is loaded in mode "sw", or for a profile that can accept
                    // jobs and has a provider account but cannot post jobs and has no charge
                    // account. Every other case loads homeowner payment info.
                    if (CurrentState.currentMode == "sw" ||
                            (Me.canAcceptJobs && Me.providerAccountConfigured && !Me.canPostJobs &&
                                    !Me.chargeAccountConfigured)) {
                        RequestsUser().swBankAccountInfoGETRequest(context)
                    } else {
                        RequestsUser().hoPaymentInfoGETRequest(context)
                    }

                    // An unfinished homeowner or worker registration takes priority over both
                    // dashboards and opens BO2RegMainScreen.
                    if ((Me.startedHomeownerReg && !Me.completedHomeownerReg) ||
                        (Me.startedSydewyrkerReg && !Me.completedSydewyrkerReg)) {
                        val intent = Intent(context, BO2RegMainScreen::class.java)
                        startActivity(intent)
                    } else {
                        // The pending token is posted and then cleared, so a later pass through
                        // this code skips the request.
                        if (Me.notificationToken != "") {
                            RequestsUser().pushNotificationsPOSTRequest(context, Me.notificationToken)
                            Me.notificationToken = ""
                        }

                        val jobOptionsResults = JobOptions.jobOptionsGETRequest(context)
                        val jobOptionsGETSucceeded = jobOptionsResults.first() as Boolean

                        // A failed job options request only shows its message, and the start
                        // screen is still chosen below.
                        if (!jobOptionsGETSucceeded) {
                            Toast.makeText(this@BONavigationDrawer,
                                    jobOptionsResults.last() as String,
                                    Toast.LENGTH_LONG).show()
                        }

                        // Mode "sw" always takes the worker branch. Otherwise, a user who can post
                        // jobs, or cannot accept jobs, gets the homeowner dashboard unless worker
                        // registration is complete and homeowner registration is not. For example,
                        // a user with canAcceptJobs true, canPostJobs false and only worker
                        // registration complete ends up on SWHomeScreen. The mode is overwritten
                        // in both branches so the drawer and displaySelectedScreen follow the side
                        // chosen here.
                        if (CurrentState.currentMode != "sw" &&
                                (!Me.canAcceptJobs || Me.canPostJobs) &&
                                (!Me.completedSydewyrkerReg || Me.completedHomeownerReg)) {
                            CurrentState.currentMode = "ho"
                            fragmentManager.beginTransaction().replace(R.id.content_frame,
                                    HO1DashboardScreen()).commit()
                        } else {
                            CurrentState.currentMode = "sw"
                            // Current worker jobs are fetched before SWHomeScreen is placed, and
                            // the screen is placed even when the request fails.
                            val currentJobsResults =
                                    RequestsMyJobs().swCurrentJobsGETRequest(this@BONavigationDrawer)
                            val currentJobsSucceeded = currentJobsResults.first() as Boolean

                            if (currentJobsSucceeded) {

                            } else {
                                Toast.makeText(this@BONavigationDrawer,
                                        currentJobsResults.last() as String,
                                        Toast.LENGTH_LONG).show()
                            }
                            fragmentManager.beginTransaction().replace(R.id.content_frame,
                                    SWHomeScreen()).commit()
                        }
                    }
                } else {
                    Toast.makeText(this@BONavigationDrawer,
                            meResults.last() as String,
                            Toast.LENGTH_LONG).show()
                    val intent = Intent(this@BONavigationDrawer, BOSignUpScreen::class.java)
                    startActivity(intent)
                }
            } else {
                Toast.makeText(this@BONavigationDrawer,
                        authResults.last() as String,
                        Toast.LENGTH_LONG).show()
                val intent = Intent(this@BONavigationDrawer, BOSignUpScreen::class.java)
                startActivity(intent)
            }
        } else {
            val intent = Intent(this@BONavigationDrawer, BOSignUpScreen::class.java)
            startActivity(intent)
        }

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val nvMenu = navigationView.menu
        // These two items are the ones shown only in worker mode.
        val marketplaceNavItem = nvMenu.findItem(R.id.nav_marketplace)
        val earningsNavItem = nvMenu.findItem(R.id.nav_earnings)

        val toggle = object : ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Visibility is recomputed on every slide, so it follows CurrentState.currentMode as
            // it stands whenever the drawer moves.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)

                // An empty mode is treated the same as "ho".
                if (CurrentState.currentMode == "ho" || CurrentState.currentMode == "") {
                    marketplaceNavItem.isVisible = false
                    earningsNavItem.isVisible = false
                } else {
                    marketplaceNavItem.isVisible = true
                    earningsNavItem.isVisible = true
                }
            }
        }
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        // This direct call with offset 0 applies the visibility rule once, before the user first
        // opens the drawer.
        toggle.onDrawerSlide(navigationView, 0f)
    }

    /**
     * With more than one back-stack entry this pops one entry; otherwise it clears the whole
     * stack. super.onBackPressed is not called, so the activity stays open.
     */
    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this@BONavigationDrawer)
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)

        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which leaves the stack
            // empty.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Up navigation reuses the back handling, and returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.bo_navigation_drawer, menu)
        return true
    }

    /**
     * Picks a fragment from the current mode and the item id, and runs any requests tied to that
     * item before swapping. An item with no match for the mode leaves fragment null, so only the
     * drawer closes; in "ho" mode this is the case for marketplace and earnings.
     */
    private fun displaySelectedScreen(itemId: Int) {
        var fragment: Fragment? = null

        when (CurrentState.currentMode) {
            "ho", "" -> when (itemId) {
                R.id.nav_home -> {
                    fragment = HO1DashboardScreen()
                }
                R.id.nav_my_jobs -> {
                    fragment = BOCurrentJobsScreen()
                    val context = this@BONavigationDrawer

                    // The current and past job requests both run, and each failure shows its own
                    // toast, so two toasts can appear.
                    val hoCurrentJobResults = RequestsMyJobs().hoCurrentJobsGETRequest(context)
                    val hoCurrentJobsGETSucceeded = hoCurrentJobResults.first() as Boolean

                    if (hoCurrentJobsGETSucceeded) {

                    } else {
                        Toast.makeText(this@BONavigationDrawer,
                                hoCurrentJobResults.last() as String,
                                Toast.LENGTH_LONG).show()
                    }

                    val hoPastJobResults = RequestsMyJobs().hoPastJobsGETRequest(context)
                    val hoPastJobsGETSucceeded = hoPastJobResults.first() as Boolean

                    if (hoPastJobsGETSucceeded) {

                    } else {
                        Toast.makeText(this@BONavigationDrawer,
                                hoPastJobResults.last() as String,
                                Toast.LENGTH_LONG).show()
                    }
                }
                R.id.nav_notifications -> {
                    fragment = BONotificationsScreen()
                }
                R.id.nav_settings -> {
                    fragment = BOSettingsScreen()
                }
            }
            "sw" -> when (itemId) {
                R.id.nav_home -> {
                    fragment = SWHomeScreen()
                    val context = this@BONavigationDrawer
                    val currentJobsResults = RequestsMyJobs().swCurrentJobsGETRequest(context)
                    val currentJobsGETSucceeded = currentJobsResults.first() as Boolean

                    if (!currentJobsGETSucceeded) {
                        Toast.makeText(this@BONavigationDrawer,
                                currentJobsResults.last() as String,
                                Toast.LENGTH_LONG).show()
                    }
                }
                R.id.nav_my_jobs -> {
                    fragment = BOCurrentJobsScreen()
                    val context = this@BONavigationDrawer
                    // Both requests are sent before either result is checked.
                    val swCurrentJobResults = RequestsMyJobs().swCurrentJobsGETRequest(context)
                    val swCurrentJobsGETSucceeded = swCurrentJobResults.first() as Boolean
                    val swPastJobResults = RequestsMyJobs().swPastJobsGETRequest(context)
                    val swPastJobsGETSucceeded = swPastJobResults.first() as Boolean

                    // When either request fails, the toast shows the failed request's message.
                    if (swCurrentJobsGETSucceeded and swPastJobsGETSucceeded) {

                    } else {
                        // When both fail, only the current-jobs message is shown, because
                        // swCurrentJobResults is picked whenever that request failed.
                        Toast.makeText(this@BONavigationDrawer,
                                (if (swCurrentJobsGETSucceeded) swPastJobResults else swCurrentJobResults).last() as String,
                                Toast.LENGTH_LONG).show()
                    }
                }
                R.id.nav_marketplace -> {
                    fragment = SWMarketplaceJobsScreen()
                    val context = this@BONavigationDrawer
                    val swMarketplaceJobsResults =
                            RequestsMyJobs().swMarketplaceGETRequest(context)
                    val swMarketplaceJobsGETSucceeded = swMarketplaceJobsResults.first() as Boolean

                    if (swMarketplaceJobsGETSucceeded) {

                    } else {
                        Toast.makeText(this@BONavigationDrawer,
                                swMarketplaceJobsResults.last() as String,
                                Toast.LENGTH_LONG).show()
                    }
                }
                R.id.nav_notifications -> {
                    fragment = BONotificationsScreen()
                }
                R.id.nav_earnings -> {
                    fragment = SWEarningsScreen()
                }
                R.id.nav_settings -> {
                    fragment = BOSettingsScreen()
                }
            }
        }

        // Fragment stays null when no branch matched the mode and item id.
        if (fragment != null) {
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.content_frame, fragment)
            ft.commit()
        }

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        // The drawer closes even when no new screen was placed.
        drawer.closeDrawer(GravityCompat.START)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // A progress bar is shown before the back stack is emptied.
        MyToolbar().displayProgressBar(this)
        val fm = fragmentManager
        // The count is read once. Each popBackStackImmediate removes one entry at once, so looping
        // over the starting count empties the stack; for example, 3 entries means 3 pops.
        val backstackCount = fm.backStackEntryCount

        // The screens behind the current one are dropped before the chosen screen replaces it.
        for (i: Int in 0 until backstackCount) {
            fm.popBackStackImmediate()
        }
        displaySelectedScreen(item.itemId)
        return true
    }
}
