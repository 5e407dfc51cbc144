package com.pridelia

import android.app.Activity
import android.app.Fragment
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity
import com.pridelia.both.BONavigationDrawer
import com.pridelia.server.Address
import com.pridelia.server.BankAccount
import com.pridelia.server.Card
import com.pridelia.server.ProviderAccount
import com.pridelia.server.StandInServer
import com.pridelia.server.User
import com.stripe.android.view.CardInputWidget
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import javax.imageio.ImageIO

/**
 * The stand-in server, started once per test sandbox before the app first reads Global.getMainURL(),
 * the accounts the tests begin with, and the steps the test classes share.
 */
object TestSupport {
    const val password = "Secret123!"

    val server: StandInServer by lazy {
        StandInServer.start(0).also { System.setProperty("pridelia.url", "http://localhost:${it.port}") }
    }

    private var count = 0

    /** A user whose registration is done as the app's registration leaves it. */
    fun user(homeowner: Boolean, sydewyrker: Boolean): User {
        val state = server.state
        val id = state.newId()
        val u = User(id, "user${id}_${count++}@example.com", password, "First$id", "Last$id", 1, "android:")
        u.phone = "5125550100"
        u.emailVerified = true
        u.phoneVerified = true
        u.aboutMe = "About $id"
        u.profilePhotoUrl = ""
        u.address = Address("Default", "100 Congress Ave", "", "Austin", "TX", "78701", 30.2672, -97.7431)
        if (homeowner) {
            u.startedHomeownerRegistration = true
            u.completedHomeownerRegistration = true
            u.canPostJobs = true
            val card = Card("card_" + state.newId(), "Visa", "4242", 12, 2030, "78701")
            u.paymentInfo = card
            u.creditCards.add(card)
        }
        if (sydewyrker) {
            u.startedSydewyrkerRegistration = true
            u.completedSydewyrkerRegistration = true
            u.providerAccount = ProviderAccount("1234", LocalDate.of(1990, 1, 2))
            u.bankAccount = BankAccount("110000000", "6789", "First$id Last$id", "individual", "US", "usd", "Test Bank")
        }
        state.users.add(u)
        return u
    }

    /** The saved login that BOSignUpScreen leaves behind, for the launcher to read. */
    fun saveLogin(context: Context, u: User, mode: String) {
        SaveSharedPreference.setCredentials(context, Formatter().encrypt(u.email), Formatter().encrypt(u.password),
            server.state.issueToken(u), mode)
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The device loses its network. */
    fun networkOff() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /** Runs what the main looper has queued. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Whether [a] shows its progress bar and ignores touches (MyToolbar.displayProgressBar). */
    fun busy(a: Activity) = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0

    /** The launcher with [u]'s saved login in [mode]. */
    fun launch(u: User, mode: String): BONavigationDrawer {
        saveLogin(app, u, mode)
        return Robolectric.buildActivity(BONavigationDrawer::class.java).setup().get()
    }

    /** Taps a drawer item and returns the screen it puts in content_frame. */
    fun openDrawerItem(drawer: BONavigationDrawer, item: Int): Fragment {
        drawer.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
        return drawer.fragmentManager.findFragmentById(R.id.content_frame)
    }

    /** Builds the activity that [from] started last, as the platform would, checking its class. */
    fun <T : Activity> nextController(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun <T : Activity> next(from: Activity, cls: Class<T>): T = nextController(from, cls).get()

    inline fun <reified T : Activity> next(from: Activity): T = next(from, T::class.java)

    /** The views of a screen: an activity or a fragment. */
    private fun views(screen: Any): View = if (screen is Activity) screen.window.decorView else (screen as Fragment).view

    fun click(screen: Any, id: Int) { views(screen).findViewById<View>(id).performClick() }

    fun type(screen: Any, id: Int, text: String?) = views(screen).findViewById<EditText>(id).setText(text)

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /** The text of view [id] as the row shows it: none when the view is hidden. */
    fun shownText(v: View, id: Int) = v.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** View [id] of the popup window shown last. */
    fun popup(id: Int): TextView = shadowOf(app).latestPopupWindow.contentView.findViewById(id)

    /** Lays the list out as the screen shows it, tall enough for every row, and gives its rows. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Lays the list out [height] pixels tall and scrolls it to its end as a finger does, half a screen at a time, so that
     * the rows scrolled away are reused for the rows coming in. Gives what [read] finds in each row, in the list's order.
     */
    fun <T> scrollThrough(list: RecyclerView, height: Int, read: (View) -> T): List<T> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        val seen = sortedMapOf<Int, T>()
        do {
            for (i in 0 until list.childCount) list.getChildAt(i).let { seen[list.getChildAdapterPosition(it)] = read(it) }
            val more = list.canScrollVertically(1)
            list.scrollBy(0, height / 2)
        } while (more)
        return seen.values.toList()
    }

    /** Taps [button] on [screen], then in the Places stand-in types [address] and searches; its result goes back to [screen]. */
    fun pickPlace(screen: Activity, button: Int, address: String) {
        click(screen, button)
        val started = shadowOf(screen).nextStartedActivityForResult
        val places = Robolectric.buildActivity(PlaceAutocompleteActivity::class.java, started.intent).setup().get()
        places.addressEditText.setText(address)
        places.searchButton.performClick()
        shadowOf(screen).receiveResult(started.intent, shadowOf(places).resultCode, shadowOf(places).resultIntent)
    }

    /** Puts a picture named [name] in the device's gallery (unless its file is gone) and adds it as the user does: tap [button], "choose image", pick it. */
    fun choosePhoto(screen: Activity, button: Int, name: String, exists: Boolean = true) {
        val photo = File(app.cacheDir, name)
        if (exists) ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(screen, button)
        popup(R.id.btnChooseImage).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
    }

    /**
     * Adds a photo as the user does with the camera: tap [button], "take photo"; the camera app writes a JPEG into the
     * file the app handed it (EXTRA_OUTPUT) and returns RESULT_OK. Gives the name of that file.
     */
    fun takePhoto(screen: Activity, button: Int): String {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click(screen, button)
        popup(R.id.btnTakePhoto).performClick()
        val capture = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // content://com.pridelia/pictures/NAME is the file NAME under external-files-path "Pictures" (res/xml/file_paths.xml)
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
            File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!))
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idle()
        return output.lastPathSegment!!
    }

    /** Runs the main looper until [text] is toasted: an upload runs on its own thread and posts its toast back to it. */
    fun awaitToast(text: String) {
        val looper = shadowOf(Looper.getMainLooper()) as ShadowPausedLooper
        val end = System.currentTimeMillis() + 30000
        while (!ShadowToast.showedToast(text) && System.currentTimeMillis() < end) {
            looper.poll(1000)
            looper.idle()
        }
    }

    /** Types card [number], an expiry four years ahead, a CVC and a ZIP into the screen's CardInputWidget. */
    fun typeCard(a: Activity, number: String) {
        val w = a.findViewById<CardInputWidget>(R.id.cardInfoWidget)
        w.cardNumberEditText.setText(number)
        w.expiryDateEditText.setText("12/" + (LocalDate.now().year + 4) % 100)
        w.cvcEditText.setText("123")
        w.postalCodeEditText.setText("78702")
    }
}
