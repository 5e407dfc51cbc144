/*
 * Runs the service-address step of homeowner job creation. The user picks a saved address from a
 * spinner, or looks one up with the Places autocomplete widget and adjusts it by dragging a map
 * marker, can save it under a nickname, and on Next posts a job quote and opens the photos screen.
 * Addresses reach the text fields from three places: the index-aligned SavedAddresses lists,
 * CurrentState fields read right after LocationHandler calls, and CurrentState values stored by an
 * earlier successful Next. The map arrives asynchronously in onMapReady, and the spinner listener
 * and onActivityResult both use it, so they need onMapReady to have run first.
 */
package com.pridelia.homeowner

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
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
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SavedAddresses
import com.pridelia.States
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.requests.RequestsUser

/**
 * Implements OnMapReadyCallback itself, so getMapAsync(this) in onCreate leads back to onMapReady
 * below, which is the only place mGoogleMap is assigned.
 */
class HO6JobServiceAddressScreen : AppCompatActivity(), OnMapReadyCallback {
    /******************************************************************************************************
     * INITIALIZATIONS
     ******************************************************************************************************/

    /** Used for identification */
    private val screenName = "Service Address"

    /** String for "New Address" */
    private val newAddress = "New Address"

    /** Google Map used on screen */
    private lateinit var mGoogleMap: GoogleMap

    /** Latitude for the Google Map */
    private var currentLatitude = 0.0

    /** Longitude for the Google Map */
    private var currentLongitude = 0.0

    /******************************************************************************************************
     * ONCREATE + BACK PRESS/ARROW
     ******************************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the screen in one pass. It looks up the widgets, loads saved addresses, fills the
        // spinner, restores any address kept in CurrentState, requests the map and attaches the
        // button listeners. The listeners capture these local widget references and the adapter
        // rather than looking the views up again.
        super.onCreate(savedInstanceState)

        /** Identify the layout file */
        setContentView(R.layout.ho_6_job_service_address)

        /** Store the current screen in the state for future reference */
        CurrentState.currentScreen = screenName

        /** Layout widgets */
        val txtAddressNickname: EditText = findViewById(R.id.txtAddressNickname)
        val txtAddress1: EditText = findViewById(R.id.txtAddressAddress1)
        val txtAddress2: EditText = findViewById(R.id.txtAddressAddress2)
        val txtCity: EditText = findViewById(R.id.txtAddressCity)
        val txtState: EditText = findViewById(R.id.txtAddressState)
        val txtZip: EditText = findViewById(R.id.txtAddressZip)
        val txtDragMapExplanation: TextView = findViewById(R.id.txtDragMapExplanation)
        val btnAddNewAddress: Button = findViewById(R.id.btnAddNewAddress)
        val btnSaveAddress: Button = findViewById(R.id.btnSaveAddress)
        val btnNext: Button = findViewById(R.id.btnNext)
        val jobCreationFrameLayout: FrameLayout = findViewById(R.id.jobCreationFrameLayout2)
        val spnHOSelectAddress: Spinner = findViewById(R.id.spnHOSelectAddress)
        val mapAddress: SupportMapFragment = supportFragmentManager
                .findFragmentById(R.id.mapAddress) as SupportMapFragment

        // The toolbar is installed as the action bar before the back arrow is added, so the arrow
        // is handled in onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.toolbar))
        MyToolbar().addBackArrow(this)

        /** Disable appropriate fields */
        txtAddress1.isEnabled = false
        // Line one, city, state and zip are disabled so they can only be filled from a saved
        // address, the Places widget or a marker drag. Nickname and line two stay editable. Save
        // and Next focus an empty field, but the field stays disabled.
        txtCity.isEnabled = false
        txtState.isEnabled = false
        txtZip.isEnabled = false

        /** Make an API call to get the saved addresses */
        RequestsUser().savedAddressesGETRequest(this)

        /** Display a list of saved addresses */
        val items: ArrayList<String> = ArrayList()
        // "New Address" sits at position 0, so the saved address at list index i appears at
        // spinner position i + 1. The selection listener undoes this offset.
        items.add(newAddress)
        // The nicknames are read right after the request call returns, so the spinner shows
        // whatever SavedAddresses holds at that moment and is not rebuilt later on this screen.
        for (address in SavedAddresses.addressNicknameList) { items.add(address) }
        val adapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_style, items)
        spnHOSelectAddress.adapter = adapter

        // The spinner starts at "New Address" without calling the listener below, so fields
        // restored from CurrentState stay and the map is not read before onMapReady. The map
        // starts hidden, as a "New Address" selection leaves it.
        spnHOSelectAddress.setSelection(0, false)
        // With the map hidden at start, the map area stays empty until a saved address with
        // coordinates or a Places result shows it.
        mapAddress.view!!.visibility = View.GONE

        /** Make the spinner clickable, and once it is selected, fill in the address info */
        spnHOSelectAddress.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            // Fills every field from the chosen entry, or blanks them for "New Address", and then
            // either centres the map on the stored coordinates or hides it. Both branches call
            // mGoogleMap, so a selection made before onMapReady would hit the uninitialised
            // lateinit property.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                /** Get rid of explanation text */
                val txtDragMapExplanation: TextView = findViewById(R.id.txtDragMapExplanation)
                txtDragMapExplanation.visibility = View.GONE

                /** Initialize or reset some values */
                currentLatitude = 0.0
                currentLongitude = 0.0

                /** Create the values from the saved location */
                var stringAddressNickname = ""
                var stringAddressAddress1 = ""
                var stringAddressAddress2 = ""
                var stringAddressCity = ""
                var stringAddressState = ""
                var stringAddressZip = ""

                /** What was selected in the spinner */
                val strAddressNickname: String = spnHOSelectAddress.selectedItem.toString()

                /** Index of the list item corresponding to the selected address */
                val selectedAddressIndex: Int = adapter.getPosition(strAddressNickname)

                // getPosition returns the first matching position, so if two nicknames are equal,
                // the first one's data is always shown. A nickname equal to the "New Address" text
                // resolves to position 0 and is treated as the blank entry.
                if (items[selectedAddressIndex] != newAddress) {
                    // Subtracting one removes the "New Address" offset. For example, with items
                    // ["New Address", "Home", "Work"], choosing "Work" gives position 2 and
                    // itemIndex 1, so the data is read from index 1 of each SavedAddresses list.
                    var itemIndex = selectedAddressIndex - 1
                    stringAddressNickname = strAddressNickname
                    stringAddressAddress1 = SavedAddresses.addressLineOneList[itemIndex]
                    stringAddressAddress2 = SavedAddresses.addressLineTwoList[itemIndex]
                    stringAddressCity = SavedAddresses.addressCityList[itemIndex]
                    stringAddressState = SavedAddresses.addressStateList[itemIndex]
                    stringAddressZip = SavedAddresses.addressZipList[itemIndex]
                    currentLatitude = SavedAddresses.addressLatitudeList[itemIndex].toDouble()
                    currentLongitude = SavedAddresses.addressLongitudeList[itemIndex].toDouble()
                    txtAddressNickname.setText(stringAddressNickname)
                } else {
                    txtAddressNickname.setText("")
                }

                // Runs for both branches, so choosing "New Address" blanks every field, including
                // any address restored from CurrentState.
                txtAddress1.setText(stringAddressAddress1)
                txtAddress2.setText(stringAddressAddress2)
                txtCity.setText(stringAddressCity)
                // The stored state goes through States().getStateAbbreviation before display, and
                // the same conversion is applied wherever state text is shown.
                txtState.setText(States().getStateAbbreviation(stringAddressState))
                txtZip.setText(stringAddressZip)

                /** Show the selected location on the map, or hide the map if there is none */
                if (currentLatitude != 0.0 && currentLongitude != 0.0) {
                    /** Clear previous Google Map location */
                    mGoogleMap.clear()

                    /** Set marker using new values */
                    mGoogleMap.addMarker(MarkerOptions()
                            .position(LatLng(currentLatitude, currentLongitude))
                            .title(stringAddressAddress1))
                    // Zoom 16 frames roughly street level around the saved point. This marker is
                    // not draggable, unlike the one added for a Places result.
                    val cameraPosition = CameraPosition.Builder()
                            .target(LatLng(currentLatitude, currentLongitude))
                            .zoom(16f)
                            .bearing(0f)
                            .build()
                    // moveCamera jumps without animation, so the map is already in place when it
                    // becomes visible on the next line.
                    mGoogleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition))
                    // The map is only made visible when both coordinates are non-zero. A saved
                    // address lying exactly on the equator or the prime meridian counts as having
                    // no location.
                    mapAddress.view!!.visibility = View.VISIBLE
                } else {
                    /** Clear Google Map location and hide it */
                    mGoogleMap.clear()
                    // Resetting the camera to 0,0 with default zoom means a stale location is
                    // never briefly visible the next time the map is shown.
                    val cameraPosition = CameraPosition.Builder()
                            .target(LatLng(0.0, 0.0))
                            .bearing(0f)
                            .build()
                    mGoogleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition))
                    // Hiding the map here matches its initial hidden state, so "New Address" and
                    // coordinate-less entries look the same.
                    mapAddress.view!!.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                /** Another interface callback */
            }
        }

        /** If values are coming from State, populate the fields with those */
        if (CurrentState.currentJobAddressLineOne != ""
                && CurrentState.currentJobAddressCity != ""
                && CurrentState.currentJobAddressState != ""
                && CurrentState.currentJobAddressZip != "") {
            // Fields are restored only when line one, city, state and zip are all non-empty; line
            // two may be blank. The nickname is cleared because the kept address is not tied to a
            // saved entry.
            txtAddressNickname.setText("")
            txtAddress1.setText(CurrentState.currentJobAddressLineOne)
            txtAddress2.setText(CurrentState.currentJobAddressLineTwo)
            txtCity.setText(CurrentState.currentJobAddressCity)
            txtState.setText(States().getStateAbbreviation(CurrentState.currentJobAddressState))
            txtZip.setText(CurrentState.currentJobAddressZip)
        }

        /** Initialize the Google Map fragment */
        mapAddress.getMapAsync(this)

        /** [Add New Address] button click */
        btnAddNewAddress.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Resetting to "New Address" uses the animated overload, so the listener runs if
                // the selection changes, clearing the fields and hiding the map before the Places
                // widget opens. Its result comes back through onActivityResult.
                spnHOSelectAddress.setSelection(0)
                LocationHandler().openGooglePlacesWidget(this@HO6JobServiceAddressScreen,
                        this@HO6JobServiceAddressScreen)
            }
        })

        /** [Save Address] button click */
        btnSaveAddress.setOnClickListener(object: View.OnClickListener{
            // Checks are made in order: nickname, line one, city, state, zip, then nickname
            // uniqueness. Only the first failure is reported and focused. Line two may be empty.
            override fun onClick(v: View?) {
                val strAddressNickname: String = txtAddressNickname.text.toString()
                val strAddressAddress1: String = txtAddress1.text.toString()
                val strAddressAddress2: String = txtAddress2.text.toString()
                val strAddressCity: String = txtCity.text.toString()
                val strAddressState: String = txtState.text.toString()
                val strAddressZip: String = txtZip.text.toString()
                // The coordinates come from CurrentState rather than currentLatitude and
                // currentLongitude, so the last location written to CurrentState is what gets
                // saved.
                val dblLatitude: Double = CurrentState.latitude
                val dblLongitude: Double = CurrentState.longitude
                when {
                    // Focusable-in-touch-mode is set before requestFocus, so focus can move to the
                    // field while the user is touching the screen.
                    strAddressNickname == "" -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "The address must have a nickname to be saved.",
                                Toast.LENGTH_LONG).show()
                        txtAddressNickname.isFocusableInTouchMode = true
                        txtAddressNickname.requestFocus()
                    }
                    strAddressAddress1 == "" -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "The address must have a line one to be saved.",
                                Toast.LENGTH_LONG).show()
                        txtAddress1.isFocusableInTouchMode = true
                        txtAddress1.requestFocus()
                    }
                    strAddressCity == "" -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "The address must have a city to be saved.",
                                Toast.LENGTH_LONG).show()
                        txtCity.isFocusableInTouchMode = true
                        txtCity.requestFocus()
                    }
                    strAddressState == "" -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "The address must have a state to be saved.",
                                Toast.LENGTH_LONG).show()
                        txtState.isFocusableInTouchMode = true
                        txtState.requestFocus()
                    }
                    strAddressZip == "" -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "The address must have a zip code to be saved.",
                                Toast.LENGTH_LONG).show()
                        txtZip.isFocusableInTouchMode = true
                        txtZip.requestFocus()
                    }
                    // The uniqueness test is an exact, case-sensitive match against the nicknames
                    // loaded on this screen.
                    SavedAddresses.addressNicknameList.contains(strAddressNickname) -> {
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "That nickname has already been used.",
                                Toast.LENGTH_LONG).show()
                    }
                    else -> {
                        /** Call POST to add saved addresses */
                        val responseValues = RequestsUser().addSavedAddressesPOSTRequest(
                                this@HO6JobServiceAddressScreen,
                                strAddressNickname,
                                strAddressAddress1,
                                strAddressAddress2,
                                strAddressCity,
                                strAddressState,
                                strAddressZip,
                                dblLatitude,
                                dblLongitude)
                        // The request returns a list whose last element is read as the message
                        // text; a non-String element there would throw ClassCastException.
                        val message = responseValues.last() as String
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                message,
                                Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        /** [Next] button click */
        btnNext.setOnClickListener(object: View.OnClickListener{
            // Posts a quote only when line one, city, state and zip are filled. The progress bar
            // is shown before the request and removed on failure. On success it stays while the
            // photos screen opens, and onResume or back navigation removes it.
            override fun onClick(v: View?) {

                /** Text pulled from the fields */
                val strAddressAddress1: String = txtAddress1.text.toString()
                val strAddressAddress2: String = txtAddress2.text.toString()
                val strAddressCity: String = txtCity.text.toString()
                val strAddressState: String = txtState.text.toString()
                val strAddressZip: String = txtZip.text.toString()

                /** If address is filled out */
                if (strAddressAddress1 != ""
                        && strAddressCity != ""
                        && strAddressState != ""
                        && strAddressZip != "") {
                    /** Progress bar starts */
                    MyToolbar().displayProgressBar(this@HO6JobServiceAddressScreen)

                    /** Make POST request to create job quote */
                    val responseValues = RequestsJobFlow().hoJobQuotePOSTRequest(
                            this@HO6JobServiceAddressScreen,
                            CurrentState.currentJobOptionID,
                            strAddressAddress1,
                            strAddressAddress2,
                            strAddressCity,
                            strAddressState,
                            strAddressZip)

                    /** If quote is successfully created */
                    val bolPostQuote = responseValues.first() as Boolean
                    // The first element of the response list is read as the success flag.
                    if (bolPostQuote) {
                        /** Update "Current State" with the user inputted information */
                        CurrentState.currentJobAddressLineOne = strAddressAddress1
                        CurrentState.currentJobAddressLineTwo = strAddressAddress2
                        CurrentState.currentJobAddressCity = strAddressCity
                        CurrentState.currentJobAddressState = strAddressState
                        CurrentState.currentJobAddressZip = strAddressZip

                        /** Display the frameLayout progress bar */
                        jobCreationFrameLayout.visibility = View.VISIBLE

                        /** Go to the photos screen */
                        startActivity(Intent(this@HO6JobServiceAddressScreen,
                                HO7JobPhotosDescriptionScreen::class.java))
                    } else {
                        MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)
                        Toast.makeText(this@HO6JobServiceAddressScreen,
                                "A quote for the provided address could not be created.",
                                Toast.LENGTH_LONG).show()
                        // This sets isFocusable, while the validation paths in Save set
                        // isFocusableInTouchMode.
                        txtAddress1.isFocusable = true
                        txtAddress1.requestFocus()
                        // Returning here skips nothing further, because this branch is already the
                        // last statement in the method.
                        return
                    }
                } else {
                    Toast.makeText(this@HO6JobServiceAddressScreen,
                            "Incomplete address.",
                            Toast.LENGTH_LONG).show()
                }
            }
        })

    }

    /**
     * The overlay is hidden only when CurrentState.currentScreen holds the photos screen's name,
     * meaning that screen was the last to record itself. In every case the progress bar is removed
     * before the activity is finished.
     */
    override fun onBackPressed() {
        /** To get rid of the progress bar if coming back from HO7 */
        MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)
        if (CurrentState.currentScreen == "Job Photos & Description") {
            val jobCreationFrameLayout2: FrameLayout = findViewById(R.id.jobCreationFrameLayout2)
            jobCreationFrameLayout2.visibility = View.GONE
        }
        super.onBackPressed()
    }

    /**
     * The toolbar arrow runs the same cleanup as the hardware back key and then finishes through
     * super.onBackPressed, so both paths leave the screen the same way.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        /** To get rid of the progress bar if coming back from HO7 */
        MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)
        if (CurrentState.currentScreen == "Job Photos & Description") {
            val jobCreationFrameLayout2: FrameLayout = findViewById(R.id.jobCreationFrameLayout2)
            jobCreationFrameLayout2.visibility = View.GONE
        }
        super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on first start as well as on return, hiding the overlay and progress bar
     * unconditionally, so any leftover transition state from a Next press is cleared.
     */
    override fun onResume() {
        /** To get rid of the progress bar if coming back from HO7 */
        MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)
        val jobCreationFrameLayout2: FrameLayout = findViewById(R.id.jobCreationFrameLayout2)
        jobCreationFrameLayout2.visibility = View.GONE
        super.onResume()
    }

    /******************************************************************************************************
     * GOOGLE MAPS
     ******************************************************************************************************/

    override fun onMapReady(googleMap: GoogleMap) {
        /** Store the value of the map to use it to switch locations if need be */
        mGoogleMap = googleMap

        /** Set the type of map (normal in this case) */
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        /** Make marker moveable */
        mGoogleMap.setOnMarkerDragListener(object: GoogleMap.OnMarkerDragListener{
            // Nothing happens during the drag; the address is looked up once, when the drag ends.
            override fun onMarkerDrag(marker: Marker) {
                /** Another listener callback */
            }

            // The address is looked up for the marker's final position, and the fields are then
            // filled from the CurrentState address values. Line two, the nickname and the map are
            // left unchanged.
            override fun onMarkerDragEnd(marker: Marker) {
                val markerLocation: LatLng = marker.position
                LocationHandler().getAddress(this@HO6JobServiceAddressScreen, markerLocation)

                // Field updates go through runOnUiThread, so the EditText changes always run on
                // the main thread.
                this@HO6JobServiceAddressScreen.runOnUiThread {
                    val jobCreateScrollView: CustomScrollView = findViewById(R.id.jobCreateScroll)

                    val txtAddressAddress1: EditText = findViewById(R.id.txtAddressAddress1)
                    val txtAddressCity: EditText = findViewById(R.id.txtAddressCity)
                    val txtAddressState: EditText = findViewById(R.id.txtAddressState)
                    val txtAddressZip: EditText = findViewById(R.id.txtAddressZip)

                    txtAddressAddress1.setText(CurrentState.addressLineOne)
                    txtAddressCity.setText(CurrentState.addressCity)
                    txtAddressState.setText(States().getStateAbbreviation(CurrentState.addressState))
                    txtAddressZip.setText(CurrentState.addressZip)

                    // Scrolling was turned off when the drag started, so it is turned back on only
                    // after the new address is shown.
                    jobCreateScrollView.setEnableScrolling(true)
                }
            }

            // Turning off the surrounding scroll view's scrolling while a drag is in progress
            // means the marker-drag gesture is not taken over by vertical scrolling.
            override fun onMarkerDragStart(marker: Marker) {
                val jobCreateScrollView: CustomScrollView = findViewById(R.id.jobCreateScroll)
                // The call goes through CustomScrollView's setEnableScrolling rather than a
                // standard ScrollView property.
                jobCreateScrollView.setEnableScrolling(false)
            }
        })
    }

    /**
     * Only results carrying Global.PLACE_AUTOCOMPLETE_REQUEST_CODE are handled; any other request
     * code, or any other result code, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Global.PLACE_AUTOCOMPLETE_REQUEST_CODE) run {
            when (resultCode) {

                // After a successful lookup, loadGooglePlacesAddress receives the input layouts
                // and text fields. The marker and camera below are then built from
                // CurrentState.latitude, longitude and addressLineOne as they stand after that
                // call.
                RESULT_OK -> {
                    /** Show the drag explanation text */
                    val txtDragMapExplanation: TextView = findViewById(R.id.txtDragMapExplanation)
                    // The drag hint appears only for Places results, because only this marker is
                    // added as draggable. The spinner listener hides the hint again.
                    txtDragMapExplanation.visibility = View.VISIBLE

                    /** Load information from Google Places */
                    val locationHandler = LocationHandler()
                    locationHandler.loadGooglePlacesAddress(
                            this@HO6JobServiceAddressScreen,
                            this,
                            data,
                            findViewById(R.id.ilAddressAddress1),
                            findViewById(R.id.ilAddressAddress2),
                            findViewById(R.id.ilAddressCity),
                            findViewById(R.id.ilAddressState),
                            findViewById(R.id.ilAddressZipCode),
                            findViewById(R.id.txtAddressAddress1),
                            findViewById(R.id.txtAddressAddress2),
                            findViewById(R.id.txtAddressCity),
                            findViewById(R.id.txtAddressState),
                            findViewById(R.id.txtAddressZip)
                    )

                    /** Clear the map first */
                    mGoogleMap.clear()

                    /** Get latitude and longitude from the address to load into the map */
                    mGoogleMap.addMarker(MarkerOptions()
                            .draggable(true)
                            .position(LatLng(CurrentState.latitude, CurrentState.longitude))
                            .title(CurrentState.addressLineOne))
                    // Same street-level zoom as for saved addresses, so both sources frame the map
                    // alike.
                    val cameraPosition = CameraPosition.Builder()
                            .target(LatLng(CurrentState.latitude, CurrentState.longitude))
                            .zoom(16f)
                            .bearing(0f)
                            .build()
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                    val mapAddress = supportFragmentManager.findFragmentById(R.id.mapAddress)
                    // The fragment is looked up again here because the onCreate local is not in
                    // scope. Its view is shown even if it was hidden by a "New Address" selection.
                    mapAddress.view!!.visibility = View.VISIBLE
                }

                // A cancelled lookup leaves the fields and map as they were; only the toolbar
                // progress bar is cleared.
                RESULT_CANCELED -> {
                    /** Remove the progressBar if the PlacesAutocomplete is canceled */
                    MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)
                }

                /** PlacesAutocomplete error result */
                PlaceAutocomplete.RESULT_ERROR -> {
                    /** Remove the progressBar if the PlacesAutocomplete fails */
                    MyToolbar().removeProgressBar(this@HO6JobServiceAddressScreen)

                    /** Display error message */
                    Toast.makeText(this@HO6JobServiceAddressScreen,
                            "Error retrieving location.",
                            Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}
