/*
 * Collects a street address during registration, either from the Places autocomplete widget or by
 * dragging a marker on a Google map, and saves it to the user record. onCreate wires the views and
 * asks for the map; onMapReady stores the map and installs the marker drag handler;
 * onActivityResult takes the widget's result, fills the fields and drops a draggable marker there,
 * which then feeds the drag handler. Both routes read the address and coordinates back from
 * CurrentState. The Next button checks the fields, sends a PUT with the address and the Me profile
 * values, then branches on CurrentState.currentMode into the SW terms fragment or the home owner
 * activity.
 */
package com.pridelia.both

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.location.places.ui.PlaceAutocomplete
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
import com.pridelia.Global
import com.pridelia.LocationHandler
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SaveSharedPreference
import com.pridelia.States
import com.pridelia.requests.RequestsUser

class BO6RegAddressScreen : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Written into CurrentState.currentScreen when the activity is created.
     */
    private var screenName = "Add Your Address"

    /**
     * Assigned only in onMapReady, and onActivityResult reads it, so a Places result has to arrive
     * after the map is ready.
     */
    private lateinit var mGoogleMap : GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.bo_6_reg_address)

        CurrentState.currentScreen = screenName

        val txtStep = findViewById<TextView>(R.id.txtStep)
        val txtAddrLineOne = findViewById<EditText>(R.id.txtAddrLineOne)
        val txtAddrLineTwo = findViewById<EditText>(R.id.txtAddrLineTwo)
        val txtCity = findViewById<EditText>(R.id.txtCity)
        val txtState = findViewById<EditText>(R.id.txtState)
        val txtZip = findViewById<EditText>(R.id.txtZip)
        val btnAddAddress = findViewById<Button>(R.id.btnAddAddress)
        val btnNext = findViewById<Button>(R.id.btnNext)
        val frameLayout = findViewById<FrameLayout>(R.id.registrationFrameLayout)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.regAddrMapView) as SupportMapFragment

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        MyToolbar().addBackArrow(this)

        // Activity title change based on user type
        if (CurrentState.currentMode == "sw") {
            setTitle("SydeWyrker Registration")
            // Mode "sw" gets the three-steps-left label and the other mode gets the one-step-left
            // label, matching the SW path's extra terms and billing steps.
            txtStep.text = getString(R.string.regn_bo_tvw_3_steps_left)
        } else {
            setTitle("Home Owner Registration")
            txtStep.text = getString(R.string.regn_bo_tvw_1_step_left)
        }

        // Line one, city, state and zip are filled from the Places result or a marker drop, so the
        // user cannot type into them; line two stays editable.
        txtAddrLineOne.isEnabled = false
        txtCity.isEnabled = false
        txtState.isEnabled = false
        txtZip.isEnabled = false

        MyToolbar().removeProgressBar(this)

        // Prevent activity opening from stealing focus from editText
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Retrieves user info then decides if SW or HO path
        val resultOfGetRequest = RequestsUser().meGETRequest(this)

        // The result is read by position: the first element is the success flag and the last is
        // the backend message. A failure here only shows a toast, and the screen stays usable.
        val checkTokenSuccess = resultOfGetRequest.first() as Boolean
        val backendMessage = resultOfGetRequest.last() as String

        if (!checkTokenSuccess)
        {
            Toast.makeText(this,
                backendMessage,
                Toast.LENGTH_LONG).show()
        }

        // The map comes back later through onMapReady, which sets mGoogleMap.
        mapFragment.getMapAsync(this)

        btnAddAddress.setOnClickListener{

            // The widget's outcome returns through onActivityResult, which handles results
            // carrying Global.PLACE_AUTOCOMPLETE_REQUEST_CODE.
            LocationHandler().openGooglePlacesWidget(this, this)

        }

        btnNext.setOnClickListener{

            var addressLineOne = txtAddrLineOne.text.toString()
            var addressLineTwo = txtAddrLineTwo.text.toString()
            var city = txtCity.text.toString()
            var state = txtState.text.toString()
            var zip = txtZip.text.toString()

            // Line two is optional and the other four must be non-empty. Focus goes to the first
            // empty field in this order, so with city and zip both empty, city gets focus.
            if (addressLineOne == "" || city == "" || state == "" || zip == "") {

                Toast.makeText(this, "Address not completed.", Toast.LENGTH_LONG).show()

                if ("" == addressLineOne) txtAddrLineOne.requestFocus()
                else if ("" == city) txtCity.requestFocus()
                else if ("" == state) txtState.requestFocus()
                else if ("" == zip) txtZip.requestFocus()

            } else {

                MyToolbar().displayProgressBar(this)

                // Resends the current Me name, email and phone unchanged alongside the new
                // address. The state is converted to its abbreviation, the coordinates come from
                // CurrentState, and about is sent as an empty string.
                val resultOfPutRequest = RequestsUser().mePUTRequest(
                    context = this,
                    meFirstName = Me.firstName,
                    meLastName = Me.lastName,
                    meEmail = Me.email,
                    mePhone = Me.phone,
                    meAddressLineOne = addressLineOne,
                    meAddressLineTwo = addressLineTwo,
                    meCity = city,
                    meState = States().getStateAbbreviation(state),
                    meZip = zip,
                    meLatitude = CurrentState.latitude,
                    meLongitude = CurrentState.longitude,
                    meAbout = "")

                val checkTokenSuccess = resultOfPutRequest.first() as Boolean
                val backendMessage = resultOfPutRequest.last() as String

                if (checkTokenSuccess) {
                    if (CurrentState.currentMode == "sw") {

                        // The SW path shows the registration frame layout and slides
                        // BO7RegSWTermsScreen into it over this screen.
                        frameLayout.visibility = View.VISIBLE

                        fragmentManager.beginTransaction().setCustomAnimations(R.animator.slide_right, 0)
                            .replace(R.id.registrationFrameLayout, BO7RegSWTermsScreen())
                            .commit()

                        // Home Owner Path
                    } else {

                        frameLayout.visibility = View.VISIBLE
                        // The home owner path moves straight to the about me activity; no finish()
                        // is called, so this activity stays beneath it.
                        startActivity(Intent(this, BO9RegAboutMeScreen::class.java))

                    }
                }
                else
                {
                    Toast.makeText(this,
                        backendMessage,
                        Toast.LENGTH_LONG).show()

                    // The progress bar is cleared here only on failure, since success moves on to
                    // the next step.
                    MyToolbar().removeProgressBar(this)
                }
            }
        }
    }

    /**
     * Keeps the map for onActivityResult and installs the drag handler for the draggable marker
     * placed there.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mGoogleMap = googleMap

        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        mGoogleMap.setOnMarkerDragListener(object: GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                // Scrolling is switched off while the marker is dragged, so the gesture moves the
                // marker instead of the scroll view. onMarkerDragEnd switches it back on.
                findViewById<CustomScrollView>(R.id.regAddrScroll).setEnableScrolling(false)
            }

            override fun onMarkerDragEnd(marker: Marker) {
                // The fields below are read from CurrentState after getAddress has been given the
                // dropped position.
                LocationHandler().getAddress(this@BO6RegAddressScreen, marker.position)

                runOnUiThread {
                    // Fill the address fields from the dragged marker's location
                    val txtAddrLineOne = findViewById<EditText>(R.id.txtAddrLineOne)
                    val txtCity = findViewById<EditText>(R.id.txtCity)
                    val txtState = findViewById<EditText>(R.id.txtState)
                    val txtZip = findViewById<EditText>(R.id.txtZip)
                    val svScrollView = findViewById<CustomScrollView>(R.id.regAddrScroll)

                    txtAddrLineOne.setText(CurrentState.addressLineOne)
                    txtCity.setText(CurrentState.addressCity)
                    // The state field shows the abbreviation, which the Next button passes through
                    // getStateAbbreviation again.
                    txtState.setText(States().getStateAbbreviation(CurrentState.addressState))
                    txtZip.setText(CurrentState.addressZip)

                    svScrollView.setEnableScrolling(true)
                }
            }

            // Intermediate drag positions are ignored; only the drop position is used.
            override fun onMarkerDrag(marker: Marker) {

            }
        })
    }

    /**
     * Overridden with an empty body, so the back key does not leave this step.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    /**
     * Whichever item is selected, the saved credentials are cleared and the sign-up screen is
     * opened before the item is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        SaveSharedPreference.clearCredentials(this)
        Toast.makeText(this, "Signed out.", Toast.LENGTH_LONG).show()
        startActivity(Intent(this, BOSignUpScreen::class.java))



        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the Places autocomplete request is handled; other request codes fall through
        // untouched.
        if (requestCode == Global.PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            when (resultCode) {
                Activity.RESULT_OK -> {

                    // Removes any earlier marker, so only the newly picked place is shown.
                    mGoogleMap.clear()

                    // data!! throws if an OK result arrives without an intent. The layouts and
                    // text fields are handed over to be filled with the chosen place.
                    LocationHandler().loadGooglePlacesAddress(this, this, data!!,
                        findViewById<TextInputLayout>(R.id.ilAddrLineOne),
                        findViewById<TextInputLayout>(R.id.ilAddrLineTwo),
                        findViewById<TextInputLayout>(R.id.ilCity),
                        findViewById<TextInputLayout>(R.id.ilState),
                        findViewById<TextInputLayout>(R.id.ilZip),
                        findViewById<EditText>(R.id.txtAddrLineOne),
                        findViewById<EditText>(R.id.txtAddrLineTwo),
                        findViewById<EditText>(R.id.txtCity),
                        findViewById<EditText>(R.id.txtState),
                        findViewById<EditText>(R.id.txtZip))

                    // Draggable, so the user can adjust the spot through the drag listener set in
                    // onMapReady.
                    mGoogleMap.addMarker(MarkerOptions().draggable(true).position(LatLng(
                        CurrentState.latitude,
                        CurrentState.longitude)).title(CurrentState.addressLineOne))

                    // Bearing 0 keeps north at the top; the camera centres on the picked
                    // coordinates at zoom 16.
                    val cameraPosition = CameraPosition.Builder()
                        .target(LatLng(CurrentState.latitude, CurrentState.longitude))
                        .zoom(16f)
                        .bearing(0f)
                        .build()

                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                }
                // Place autocomplete error result
                PlaceAutocomplete.RESULT_ERROR -> {
                    // Error and cancel both clear the progress bar, and only the error case shows
                    // a message.
                    MyToolbar().removeProgressBar(this)
                    Toast.makeText(this, "Error retrieving location.", Toast.LENGTH_LONG).show()
                }
                Activity.RESULT_CANCELED -> {
                    MyToolbar().removeProgressBar(this)
                }
            }
        }
    }
}
