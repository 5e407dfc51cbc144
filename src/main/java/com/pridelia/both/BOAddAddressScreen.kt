/*
 * Shows an address form and a map so the user can save a new address. The city, state, zip and
 * line one fields are read-only; they take their text from CurrentState at start and are refilled
 * from CurrentState after the map marker is dragged and LocationHandler.getAddress runs. The Add
 * button checks the fields, posts the address through RequestsUser and opens BONavigationDrawer on
 * success. The toolbar progress bar is shown while posting and removed on failure, on back, on the
 * home arrow and on resume. The map object is only stored once onMapReady runs, and the marker and
 * map listeners are registered there.
 */
package com.pridelia.both

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.pridelia.CurrentState
import com.pridelia.CustomScrollView
import com.pridelia.LocationHandler
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SavedAddresses
import com.pridelia.States
import com.pridelia.requests.RequestsUser

/**
 * Passes itself to getMapAsync as the OnMapReadyCallback, so onMapReady runs on this activity once
 * the map is ready.
 */
class BOAddAddressScreen : AppCompatActivity(), OnMapReadyCallback {


    // Private properties
    private lateinit var mGoogleMap: GoogleMap
    /**
     * Written to CurrentState.currentScreen in onCreate.
     */
    private val screenName = "Add Address"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_add_address)
        CurrentState.currentScreen = screenName


        val txtAddrNickname = findViewById<View>(R.id.txtAddrNickname) as EditText
        val txtAddrLineOne = findViewById<View>(R.id.txtAddrLineOne) as EditText
        val txtAddrLineTwo = findViewById<View>(R.id.txtAddrLineTwo) as EditText
        val txtAddrCity = findViewById<View>(R.id.txtAddrCity) as EditText
        val txtAddrState = findViewById<View>(R.id.txtAddrState) as EditText
        val txtAddrZip = findViewById<View>(R.id.txtAddrZip) as EditText
        val btnAddAddress = findViewById<View>(R.id.btnAddAddress) as Button
        val btnUpdateAddress = findViewById<View>(R.id.btnUpdateAddress) as Button
        val btnDeleteAddress = findViewById<View>(R.id.btnDeleteAddress) as Button
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        val toolBar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolBar)
        MyToolbar().addBackArrow(this@BOAddAddressScreen)
        // Keeps the keyboard hidden when the screen opens, because the first fields the user sees
        // are read-only.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The form starts from the address already held in CurrentState, and the marker is placed
        // from CurrentState's coordinates in the same way.
        txtAddrLineOne.setText(CurrentState.addressLineOne)
        txtAddrCity.setText(CurrentState.addressCity)
        txtAddrState.setText(CurrentState.addressState)
        txtAddrZip.setText(CurrentState.addressZip)
        // These fields cannot be typed into, so the user changes them only by dragging the marker.
        // Nickname and line two stay editable.
        txtAddrLineOne.isEnabled = false
        txtAddrCity.isEnabled = false
        txtAddrState.isEnabled = false
        txtAddrZip.isEnabled = false


        // An empty nickname means a new address, so only Add is shown. Any other nickname except
        // "Default" shows Update and Delete. With "Default", none of the three buttons is made
        // visible here.
        if (CurrentState.addressNickname == "") {
            btnAddAddress.visibility = View.VISIBLE
        } else if (CurrentState.addressNickname != "Default") {
            btnUpdateAddress.visibility = View.VISIBLE
            btnDeleteAddress.visibility = View.VISIBLE
        }


        // Load the initial map
        mapFragment.getMapAsync(this@BOAddAddressScreen)


        // -----------------------------------------------------------------------------------------
        // ----------------------------------------------------------------------------v Click handlers
        // -----------------------------------------------------------------------------------------
        /**
         * Sets up the "Add Address" button to add a new address and navigate to the homescreen.
         */
        btnAddAddress.setOnClickListener {


            // Gather the address information.
            val addrNickname = txtAddrNickname.text.toString()
            val addrLineOne = txtAddrLineOne.text.toString()
            val addrLineTwo = txtAddrLineTwo.text.toString()
            val addrCity = txtAddrCity.text.toString()
            // The state text is converted to an abbreviation, and the required-field check below
            // tests that converted value, not the raw text.
            val states = States()
            val addrState = states.getStateAbbreviation(txtAddrState.text.toString())
            val addrZip = txtAddrZip.text.toString()
            // The coordinates are read from CurrentState, not from the marker on the map.
            val coordLatitude = CurrentState.latitude
            val coordLongitude = CurrentState.longitude


            // Test for completion of required fields.
            if (addrNickname == "") {
                // The checks run in order and stop at the first failure, so each click shows one
                // toast. For example, if both the nickname and the zip are empty, only the
                // nickname message appears.
                Toast.makeText(this@BOAddAddressScreen, "The address must have a nickname.", Toast.LENGTH_LONG).show()
                // The field must be focusable in touch mode before requestFocus can move the
                // cursor into it.
                txtAddrNickname.isFocusableInTouchMode = true
                txtAddrNickname.requestFocus()
            } else if (addrLineOne == "") {
                Toast.makeText(this@BOAddAddressScreen, "The address must have a line one.", Toast.LENGTH_LONG).show()
                txtAddrLineOne.isFocusableInTouchMode = true
                txtAddrLineOne.requestFocus()
            } else if (addrCity == "") {
                Toast.makeText(this@BOAddAddressScreen, "The address must have a city.", Toast.LENGTH_LONG).show()
                txtAddrCity.isFocusableInTouchMode = true
                txtAddrCity.requestFocus()
            } else if (addrState == "") {
                Toast.makeText(this@BOAddAddressScreen, "The address must have a state.", Toast.LENGTH_LONG).show()
                txtAddrState.isFocusableInTouchMode = true
                txtAddrState.requestFocus()
            } else if (addrZip == "") {
                Toast.makeText(this@BOAddAddressScreen, "The address must have a zip code.", Toast.LENGTH_LONG).show()
                txtAddrZip.isFocusableInTouchMode = true
                txtAddrZip.requestFocus()
            } else if (SavedAddresses.addressNicknameList.contains(addrNickname)) {
                // Nicknames must be unique among the saved addresses. The check is an exact,
                // case-sensitive string match, so "Home" and "home" count as different nicknames.
                Toast.makeText(this@BOAddAddressScreen, "That nickname has already been used.", Toast.LENGTH_LONG).show()
            } else {


                // Display the Progress Bar.
                MyToolbar().displayProgressBar(this@BOAddAddressScreen)


                // Post the new address.
                val requestsUser = RequestsUser()
                // The request runs inside the click handler. Its result list carries a Boolean
                // success flag first and a String message last, for example [true, message].
                val responseList = requestsUser.addSavedAddressesPOSTRequest(this@BOAddAddressScreen, addrNickname, addrLineOne, addrLineTwo, addrCity, addrState, addrZip, coordLatitude, coordLongitude)
                // If the list is empty, first() throws, and if its elements have other types,
                // these casts throw.
                val success = responseList.first() as Boolean
                val message = responseList.last() as String
                // The server message is shown whether or not the post succeeded.
                Toast.makeText(this@BOAddAddressScreen, message, Toast.LENGTH_LONG).show()


                // If the address was successfully added, navigate to the homescreen.
                if (success) startActivity(Intent(this@BOAddAddressScreen, BONavigationDrawer::class.java)) else {


                    // Remove the Progress Bar.
                    MyToolbar().removeProgressBar(this@BOAddAddressScreen)


                }


            }


        }
        // -----------------------------------------------------------------------------------------
        // ----------------------------------------------------------------------------^ Click handlers
        // -----------------------------------------------------------------------------------------


    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {


        // Kill the Progress bar.
        MyToolbar().removeProgressBar(this@BOAddAddressScreen)


        // A null item throws here.
        val id = item!!.itemId


        // Only the toolbar home arrow closes the screen; other items go on to the default
        // handling.
        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)


    }


    override fun onBackPressed() {


        // Remove the Progress Bar.
        MyToolbar().removeProgressBar(this@BOAddAddressScreen)


        // The progress bar is removed first so it is not left showing when the default back
        // handling runs.
        super.onBackPressed()


    }


    override fun onMapReady(googleMap: GoogleMap) {


        // Stored for the drag and click listeners registered below.
        mGoogleMap = googleMap


        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL


        // Place a draggable marker on the current location.
        googleMap.addMarker(MarkerOptions().draggable(true)
                        .position(LatLng(CurrentState.latitude, CurrentState.longitude))
                        .title(CurrentState.addressLineOne))


        // Center the map on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                        .target(LatLng(CurrentState.latitude, CurrentState.longitude))
                        .zoom(16.0f)
                        .bearing(0.0f)
                        .build()))


        // Scrolling is turned off while the marker is dragged so the scroll view does not take
        // over the gesture. It is turned back on when a drag ends or the map is tapped.
        mGoogleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                    // Starting a drag turns off scrolling of the surrounding CustomScrollView.
                    override fun onMarkerDragStart(marker: Marker) {
                        findViewById<CustomScrollView>(R.id.addAddressScroll).setEnableScrolling(false)
                    }

                    override fun onMarkerDrag(marker: Marker) {
                    }

                    // The new marker position is passed to getAddress. The fields are then
                    // refilled from CurrentState, so they show whatever getAddress has left there
                    // by the time the block runs.
                    override fun onMarkerDragEnd(marker: Marker) {
                        val position = marker.position
                        val locationHandler = LocationHandler()
                        locationHandler.getAddress(this@BOAddAddressScreen, position)
                        // The view updates are posted to the UI thread. If this code is already on
                        // the UI thread, the block runs at once.
                        runOnUiThread{
                            val txtAddrLineOne = findViewById<View>(R.id.txtAddrLineOne) as EditText
                            val txtAddrCity = findViewById<View>(R.id.txtAddrCity) as EditText
                            val txtAddrState = findViewById<View>(R.id.txtAddrState) as EditText
                            val txtAddrZip = findViewById<View>(R.id.txtAddrZip) as EditText
                            val scroll = findViewById<View>(R.id.addAddressScroll) as CustomScrollView
                            txtAddrLineOne.setText(CurrentState.addressLineOne)
                            txtAddrCity.setText(CurrentState.addressCity)
                            txtAddrState.setText(CurrentState.addressState)
                            txtAddrZip.setText(CurrentState.addressZip)
                            // Scrolling is turned back on only after the fields have been
                            // refilled.
                            scroll.setEnableScrolling(true)
                        }

                    }
                })

        // A map tap ends any touch on the map, so scrolling is turned back on.
        mGoogleMap.setOnMapClickListener {
            // This also turns scrolling back on if a drag ended without reaching onMarkerDragEnd.
            findViewById<CustomScrollView>(R.id.addAddressScroll).setEnableScrolling(true)
        }
    }


    /**
     * Covers a return to this screen, for example after a failed navigation, so a progress bar
     * left from the last post does not stay on screen.
     */
    override fun onResume() {


        // Remove the Progress bar.
        MyToolbar().removeProgressBar(this@BOAddAddressScreen)


        super.onResume()
    }


}
