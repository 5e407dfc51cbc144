/*
 * Robolectric tests that drive the account screens reached from the drawer's Settings item in
 * homeowner ("ho") and SydeWyrker ("sw") mode. Each test builds a user through TestSupport and
 * sometimes adds bills straight to the shared server state. It then clicks through the screens,
 * using next to pick up each started activity. It checks both the text the screens show and the
 * changes made to that same user object, such as cards, addresses, bank and provider accounts. The
 * private helpers set up input and read back lists so that each test reads as one user journey.
 */
package com.pridelia

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.pridelia.TestSupport.idle
import com.pridelia.TestSupport.launch
import com.pridelia.TestSupport.next
import com.pridelia.TestSupport.openDrawerItem
import com.pridelia.TestSupport.pickPlace
import com.pridelia.TestSupport.popup
import com.pridelia.TestSupport.scrollThrough
import com.pridelia.TestSupport.shownText
import com.pridelia.TestSupport.text
import com.pridelia.TestSupport.typeCard
import com.pridelia.both.BOAddAddressScreen
import com.pridelia.both.BONavigationDrawer
import com.pridelia.both.BOSavedAddressesScreen
import com.pridelia.homeowner.HOChargeAccountScreen
import com.pridelia.homeowner.HOPaymentOptionsScreen
import com.pridelia.homeowner.HOUpdateChargeAccountScreen
import com.pridelia.server.Address
import com.pridelia.server.Bill
import com.pridelia.server.Card
import com.pridelia.server.User
import com.pridelia.sydewyrker.SWBecomeHomeownerScreen
import com.pridelia.sydewyrker.SWDepositAccountScreen
import com.pridelia.sydewyrker.SWTermsAgreementScreen
import com.pridelia.sydewyrker.SWUpdateDepositAccountScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Issue 8 jobs 12, 13, 15 and 16: payment options, saved addresses, deposit account, becoming the other side. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reads TestSupport.server before each test, so whatever its getter prepares is in place
     * before any screen is launched.
     */
    @Before fun startServer() { TestSupport.server }

    /**
     * A getter rather than a stored value, so each use reads the server's current state.
     */
    private val state get() = TestSupport.server.state

    /** Launch with [u]'s saved login in [mode], then the drawer's Settings item. */
    private fun settings(u: User, mode: String): BONavigationDrawer {
        // Opens the drawer logged in as u in the given mode, then switches to the Settings page
        // through the drawer menu.
        val drawer = launch(u, mode)
        openDrawerItem(drawer, R.id.nav_settings)
        return drawer
    }

    /**
     * Clicks view id on a and returns the activity of class next that the click started, as
     * TestSupport.next finds it.
     */
    private fun <T : Activity> click(a: Activity, id: Int, next: Class<T>): T {
        a.findViewById<View>(id).performClick()
        return next(a, next)
    }

    /** Lays the list out and gives the text of view [id] in each row. */
    private fun rows(list: RecyclerView, id: Int): List<String> = TestSupport.rows(list).map { text(it, id) }

    /** A left swipe of row [position], through the callback the screen attached with its ItemTouchHelper. */
    private fun swipe(list: RecyclerView, position: Int) {
        // An ItemTouchHelper attaches itself to the list as an item decoration, so it is looked up
        // there; single() fails the test if the screen attached none or more than one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read from ItemTouchHelper's private field by reflection, so onSwiped can
        // be called directly without simulating a touch gesture. The row must already be laid out,
        // or findViewHolderForAdapterPosition returns null and the !! below throws.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(list.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
    }

    /**
     * Fills the three bank fields and presses Update. idle() then lets queued work finish, so the
     * toast, the saved account or the next activity is in place when the caller checks.
     */
    private fun typeBank(a: Activity, routing: String, account: String, holder: String) {
        a.findViewById<EditText>(R.id.txtRoutingNumber).setText(routing)
        a.findViewById<EditText>(R.id.txtAccountNumber).setText(account)
        a.findViewById<EditText>(R.id.txtAccountHolderName).setText(holder)
        a.findViewById<Button>(R.id.btnUpdate).performClick()
        idle()
    }

    /**
     * Splits whole cents into dollars and two-digit cents with no grouping, for example 123456
     * gives "$1234.56" and 5 gives "$0.05".
     */
    private fun dollars(cents: Int) = String.format("$%d.%02d", cents / 100, cents % 100)

    /** A bill for a small lawn job, as the server keeps it after completion; returns it. */
    private fun bill(homeowner: User, sydewyrkerId: Int, card: Card): Bill {
        // The first job option with id "lawn-small"; first throws if the server's data has none.
        val option = state.data.jobOptions.first { it.id == "lawn-small" }
        // The bill's timestamp is three days back (86400 * 3 = 259200 seconds). Its quote is the
        // one the server computes for that option in "TX".
        val b = Bill(state.newId(), homeowner.id, sydewyrkerId, option.id, state.quote(option, "TX", null), card,
            Instant.now().epochSecond - 86400 * 3)
        // Added straight to the server's bills, so the transactions lists find it as if the job
        // had been completed.
        state.bills.add(b)
        return b
    }

    /**
     * The bill's timestamp as a MM/dd/yyyy day in the device's default zone, matching what the
     * transaction rows show.
     */
    private fun day(b: Bill) =
        Instant.ofEpochSecond(b.billTimestamp).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))

    // ---- 12. payment options ----

    @Test fun addCardFromPaymentOptions() {
        // TestSupport.user gives this homeowner one Visa ending 4242, as the first assertion
        // shows.
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val options = click(settings(u, "ho"), R.id.btnPaymentOptions, HOPaymentOptionsScreen::class.java)
        assertEquals(listOf("xxxx-xxxx-xxxx-4242"), rows(options.findViewById(R.id.paymentOptionsRecyclerView), R.id.txtLastFour))

        val add = click(options, R.id.btnAddPaymentOption, HOUpdateChargeAccountScreen::class.java)
        // This number is one digit off the one accepted below. The screen must refuse it with a
        // toast and leave the user's card count at 1.
        typeCard(add, "5555555555554443")
        add.findViewById<Button>(R.id.btnUpdate).performClick()
        idle()
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast())
        assertEquals(1, u.creditCards.size)

        // Grouped with spaces, the number is still accepted; brand, last four and zip code are
        // then taken from the saved card.
        typeCard(add, "5555 5555 5555 4444")
        add.findViewById<Button>(R.id.btnUpdate).performClick()
        idle()
        assertEquals("Card saved!", ShadowToast.getTextOfLatestToast())
        next(add, BONavigationDrawer::class.java)
        val card = u.creditCards.last()
        assertEquals(listOf("MasterCard", "4444", "78702"), listOf(card.brand, card.lastFour, card.zipCode))
        assertEquals(2, u.creditCards.size)
    }

    @Test fun openCardTransactionsAndRemoveCardBySwipe() {
        // The user's single Visa plus a MasterCard added by hand, with one bill on each card, so
        // the Visa's account screen can be checked to list only its own bill.
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val visa = u.creditCards.single()
        val master = Card("card_" + state.newId(), "MasterCard", "4444", 3, 2031, "78702")
        u.creditCards.add(master)
        val onVisa = bill(u, 0, visa)
        bill(u, 0, master)

        val options = click(settings(u, "ho"), R.id.btnPaymentOptions, HOPaymentOptionsScreen::class.java)
        val list = options.findViewById<RecyclerView>(R.id.paymentOptionsRecyclerView)
        // Rows appear in the order of the user's creditCards list: the existing Visa, then the
        // added MasterCard.
        assertEquals(listOf("Visa", "MasterCard"), rows(list, R.id.txtBrand))

        // Row 0 is the Visa; its button opens the charge account screen for that card.
        list.getChildAt(0).findViewById<View>(R.id.btnPaymentItem).performClick()
        val account = next(options, HOChargeAccountScreen::class.java)
        assertEquals(listOf("Visa", "xxxx-xxxx-xxxx-4242", "12/30", "78701"),
            listOf(R.id.txtBrand, R.id.txtLastFour, R.id.txtExpirationDate, R.id.txtZipCode).map { text(account, it) })
        val bills = account.findViewById<RecyclerView>(R.id.recentTransactionsRecyclerView)
        assertEquals(listOf("Lawn Mowing"), rows(bills, R.id.txtSubJob))
        // The charged total of the Visa bill, formatted the same way the row formats it.
        assertEquals(listOf(dollars(onVisa.quote.totalCharged)), rows(bills, R.id.txtJobTotalEarnedCharged))
        assertEquals(listOf(day(onVisa)), rows(bills, R.id.txtJobDate))

        // Swiping row 1, the MasterCard, asks for confirmation with the shared deletion label.
        // Confirming removes that card from the user and from the shown list.
        swipe(list, 1)
        assertEquals(options.getText(R.string.addr_bo_tvw_confirm_deletion), popup(R.id.txtConfirmLabel).text)
        popup(R.id.btnConfirm).performClick()
        assertEquals(listOf(visa), u.creditCards)
        assertEquals(listOf("xxxx-xxxx-xxxx-4242"), rows(list, R.id.txtLastFour))
    }

    // ---- 13. saved addresses ----

    @Test fun addSavedAddressThroughPlaces() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // A saved address named "Home" that the new address below first tries to reuse as its
        // nickname.
        u.serviceAddresses.add(Address("Home", "1 Elm St", "", "Austin", "TX", "78704", 30.25, -97.75))
        // Registers a geocoder result for the street that the place picker returns below. Its
        // city, state, zip and coordinates flow into the add-address form.
        TestGeocoder.add("4801 Burnet Rd", "Austin", "Texas", "78756", 30.3195, -97.7396)
        val saved = click(settings(u, "ho"), R.id.btnAddresses, BOSavedAddressesScreen::class.java)
        // The user's default address is listed first as "Default", before the saved ones.
        assertEquals(listOf("Default", "Home"), rows(saved.findViewById(R.id.savedAddressesRecyclerView), R.id.txtAddressNickname))

        // Picks the registered place through the Add Address button; the add screen opens
        // prefilled from the geocoder entry.
        pickPlace(saved, R.id.btnAddAddress, "4801 Burnet Rd")

        val add = next(saved, BOAddAddressScreen::class.java)
        assertEquals(listOf("4801 Burnet Rd", "Austin", "Texas", "78756"),
            listOf(R.id.txtAddrLineOne, R.id.txtAddrCity, R.id.txtAddrState, R.id.txtAddrZip).map { text(add, it) })
        add.findViewById<EditText>(R.id.txtAddrNickname).setText("Home")
        add.findViewById<Button>(R.id.btnAddAddress).performClick()
        // A nickname already used among the saved addresses is refused, and nothing is added.
        assertEquals("That nickname has already been used.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, u.serviceAddresses.size)

        add.findViewById<EditText>(R.id.txtAddrNickname).setText("Work")
        add.findViewById<EditText>(R.id.txtAddrLineTwo).setText("Suite 2")
        add.findViewById<Button>(R.id.btnAddAddress).performClick()
        assertEquals("Address saved!", ShadowToast.getTextOfLatestToast())
        next(add, BONavigationDrawer::class.java)
        val a = u.serviceAddresses.last()
        // The form shows the state as "Texas", as the geocoder gave it, but the address is saved
        // with "TX".
        assertEquals(listOf("Work", "4801 Burnet Rd", "Suite 2", "Austin", "TX", "78756"),
            listOf(a.nickname, a.addressLineOne, a.addressLineTwo, a.city, a.state, a.zip))
        // Coordinates are saved from the geocoder entry, checked to within 1e-9.
        assertEquals(30.3195, a.latitude, 1e-9)
        assertEquals(-97.7396, a.longitude, 1e-9)
    }

    @Test fun tappingTheMapKeepsThePageScrollingAndDraggingTheMarkerMovesTheNewAddress() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // Two nearby geocoder entries: the first is picked, the second is where the marker is
        // dragged.
        TestGeocoder.add("5001 Burnet Rd", "Austin", "Texas", "78756", 30.3225, -97.7405)
        TestGeocoder.add("5301 Burnet Rd", "Austin", "Texas", "78756", 30.3262, -97.7419)
        val saved = click(settings(u, "ho"), R.id.btnAddresses, BOSavedAddressesScreen::class.java)
        pickPlace(saved, R.id.btnAddAddress, "5001 Burnet Rd")
        val add = next(saved, BOAddAddressScreen::class.java)
        val map = (add.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).googleMap
        // After a tap on the map, the scroll view must still take a new touch. onTouchEvent
        // returning true for ACTION_DOWN shows the page can go on scrolling.
        map.performMapClick(LatLng(30.3225, -97.7405))
        assertTrue(add.findViewById<CustomScrollView>(R.id.addAddressScroll)
            .onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))

        // The marker is dropped at 30.3261, -97.7418, close to but not on the 5301 entry at
        // 30.3262, -97.7419. The form still fills with that street.
        assertTrue(map.performMarkerDrag(map.markers.single(), LatLng(30.3261, -97.7418)))
        assertEquals("5301 Burnet Rd", text(add, R.id.txtAddrLineOne))
        add.findViewById<EditText>(R.id.txtAddrNickname).setText("Shop")
        add.findViewById<Button>(R.id.btnAddAddress).performClick()
        assertEquals("Address saved!", ShadowToast.getTextOfLatestToast())
        val a = u.serviceAddresses.last()
        assertEquals(listOf("Shop", "5301 Burnet Rd"), listOf(a.nickname, a.addressLineOne))
        // The saved latitude is the dropped point, 30.3261, not the geocoder entry's 30.3262.
        assertEquals(30.3261, a.latitude, 1e-9)
    }

    @Test fun deleteSavedAddressBySwipeKeepsDefault() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        u.serviceAddresses.add(Address("Lake House", "9 Shore Dr", "", "Marble Falls", "TX", "78654", 30.57, -98.27))
        val saved = click(settings(u, "ho"), R.id.btnAddresses, BOSavedAddressesScreen::class.java)
        val list = saved.findViewById<RecyclerView>(R.id.savedAddressesRecyclerView)
        assertEquals(listOf("Default", "Lake House"), rows(list, R.id.txtAddressNickname))

        // Row 0 is the default address. Swiping it only shows a toast and removes nothing, from
        // either the list or the user's saved addresses.
        swipe(list, 0)
        assertEquals("Your default address can only be edited from the Edit Profile screen.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Default", "Lake House"), rows(list, R.id.txtAddressNickname))
        assertEquals(1, u.serviceAddresses.size)

        // Row 1 is "Lake House"; confirming the popup deletes it.
        swipe(list, 1)
        popup(R.id.btnConfirm).performClick()
        assertTrue(u.serviceAddresses.isEmpty())
        assertEquals(listOf("Default"), rows(list, R.id.txtAddressNickname))
        // Only the default address remains; its first line comes from the user TestSupport built.
        assertEquals(listOf("100 Congress Ave"), rows(list, R.id.txtAddressLineOne))
    }

    @Test fun savedAddressesKeepTheirSecondLineWhenScrolled() {
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        // Twelve saved addresses, each with its own second line. With the default row the list
        // holds 13 rows, more than fit on screen, so rows are recycled as it scrolls.
        val units = (1..12).map { "Unit $it" }
        units.forEach { u.serviceAddresses.add(Address("Flat $it", "7 Oak St", it, "Austin", "TX", "78704", 30.25, -97.75)) }
        val saved = click(settings(u, "ho"), R.id.btnAddresses, BOSavedAddressesScreen::class.java)
        // the default address, first, has no second line
        assertEquals(listOf("") + units, scrollThrough(saved.findViewById(R.id.savedAddressesRecyclerView), 600) {
            // scrollThrough gathers the second line of each row as it is scrolled into view, so a
            // value left over in a reused row would show up in the wrong place.
            shownText(it, R.id.txtAddressLineTwo) })
    }

    // ---- 15. deposit account ----

    @Test fun depositAccountShowsBankAndTransactionsAndUpdates() {
        // A SydeWyrker who gets paid and a homeowner whose Visa the bill is charged to.
        val u = TestSupport.user(homeowner = false, sydewyrker = true)
        val ho = TestSupport.user(homeowner = true, sydewyrker = false)
        val b = bill(ho, u.id, ho.creditCards.single())
        val settings = settings(u, "sw")
        // In "sw" mode the button used for payment options in "ho" mode reads "Deposit Account".
        assertEquals("Deposit Account", text(settings, R.id.btnPaymentOptions))
        val deposit = click(settings, R.id.btnPaymentOptions, SWDepositAccountScreen::class.java)
        // The bank name, holder and routing number come from the user TestSupport built; the
        // account number is masked down to its last four digits.
        assertEquals(listOf("Test Bank", "First${u.id} Last${u.id}", "110000000", "*******6789"),
            listOf(R.id.txtAccountBankName, R.id.txtAccountHolderName, R.id.txtRoutingNumber, R.id.txtAccountNumberLastFour)
                .map { text(deposit, it) })
        val bills = deposit.findViewById<RecyclerView>(R.id.recentTransactionsRecyclerView)
        assertEquals(listOf("Lawn Mowing"), rows(bills, R.id.txtSubJob))
        // For a SydeWyrker the row shows their cut of the quote rather than the total charged.
        assertEquals(listOf(dollars(b.quote.sydeWyrkerCut)), rows(bills, R.id.txtJobTotalEarnedCharged))
        assertEquals(listOf(day(b)), rows(bills, R.id.txtJobDate))

        val update = click(deposit, R.id.btnUpdate, SWUpdateDepositAccountScreen::class.java)
        // This routing number is not accepted. The stored routing number keeps its old value and
        // no next screen is started.
        typeBank(update, "021000022", "000123454321", "Pat Doe")
        assertEquals("110000000", u.bankAccount!!.routingNumber)
        assertNull(shadowOf(update).nextStartedActivity)

        // With this routing number the update goes through. The last four "4321" is taken from
        // "000123454321", and the bank name is filled in from the routing number.
        typeBank(update, "021000021", "000123454321", "Pat Doe")
        assertEquals("Billing information added!", ShadowToast.getTextOfLatestToast())
        next(update, BONavigationDrawer::class.java)
        val bank = u.bankAccount!!
        assertEquals(listOf("021000021", "4321", "Pat Doe", "JPMORGAN CHASE BANK"),
            listOf(bank.routingNumber, bank.lastFour, bank.accountHolderName, bank.bankName))
    }

    // ---- 16. becoming the other side ----

    @Test fun becomeSydeWyrkerFromSettings() {
        // A homeowner only, so Settings offers a sign-up for the other side.
        val u = TestSupport.user(homeowner = true, sydewyrker = false)
        val settings = settings(u, "ho")
        assertEquals("Sign Up as a SydeWyrker", text(settings, R.id.btnSignUp))
        val terms = click(settings, R.id.btnSignUp, SWTermsAgreementScreen::class.java)

        // Two digits are refused; the toast says the account could not be added and no provider
        // account is created.
        terms.findViewById<EditText>(R.id.txtLastFour).setText("12")
        terms.findViewById<Button>(R.id.btnAccept).performClick()
        assertEquals("Sydewyrker account could not be added.", ShadowToast.getTextOfLatestToast())
        assertNull(u.providerAccount)

        terms.findViewById<EditText>(R.id.txtLastFour).setText("4321")
        val picker = terms.findViewById<DatePicker>(R.id.pickDateOfBirth)
        // DatePicker months count from zero, so month 6 here is July, and the stored date is
        // 1985-07-04.
        picker.updateDate(1985, 6, 4)
        // Accepting with valid input goes straight on to the deposit account screen, since a
        // SydeWyrker also needs a bank account.
        val bank = click(terms, R.id.btnAccept, SWUpdateDepositAccountScreen::class.java)
        assertEquals("4321", u.providerAccount!!.ssnLastFour)
        assertEquals(LocalDate.of(1985, 7, 4), u.providerAccount!!.dateOfBirth)

        typeBank(bank, "110000000", "000123456789", "Sam Roe")
        assertEquals("Billing information added!", ShadowToast.getTextOfLatestToast())
        next(bank, BONavigationDrawer::class.java)
        assertEquals("6789", u.bankAccount!!.lastFour)
        // With the provider account and the bank account both set, the user can accept jobs.
        assertTrue(u.canAcceptJobs)
    }

    @Test fun becomeHomeownerFromSettings() {
        // A SydeWyrker only, so Settings offers signing up as a homeowner, which asks for a card.
        val u = TestSupport.user(homeowner = false, sydewyrker = true)
        val settings = settings(u, "sw")
        assertEquals("Sign Up as a Homeowner", text(settings, R.id.btnSignUp))
        val become = click(settings, R.id.btnSignUp, SWBecomeHomeownerScreen::class.java)

        // This card number is refused with the same toast as an invalid card on the payment
        // options screen.
        typeCard(become, "4242424242424241")
        become.findViewById<Button>(R.id.btnUpdate).performClick()
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast())

        typeCard(become, "4000056655665556")
        become.findViewById<Button>(R.id.btnUpdate).performClick()
        idle()
        assertEquals("Payment information added!", ShadowToast.getTextOfLatestToast())
        next(become, BONavigationDrawer::class.java)
        // With a card saved as payment info, the user can post jobs; brand and last four come from
        // the accepted number.
        assertTrue(u.canPostJobs)
        assertEquals("5556", u.paymentInfo!!.lastFour)
        assertEquals("Visa", u.paymentInfo!!.brand)
    }
}
