package com.pridelia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

class LocationHandler {
    /**
     * openGooglePlacesWidget
     *
     * This function opens the Google autocomplete address input widget.
     *
     * @param context: context of the activity
     * @param activity: activity to open google autocomplete from
     */
    fun openGooglePlacesWidget(context: Context, activity: Activity) {
        // Clears the previous address first, so a failed lookup leaves empty fields rather than
        // the last address.
        CurrentState.addressNickname = ""
        CurrentState.addressLineOne  = ""
        CurrentState.addressLineTwo  = ""
        CurrentState.addressCity  = ""
        CurrentState.addressState  = ""
        CurrentState.addressZip  = ""

        try {
            // Limits autocomplete suggestions to addresses in the US.
            val typeFilter = AutocompleteFilter.Builder()
                    .setCountry("US")
                    .build()
            val intent: Intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(typeFilter)
                    .build(activity)
            // The result arrives in the activity's onActivityResult under this request code.
            activity.startActivityForResult(intent, Global.PLACE_AUTOCOMPLETE_REQUEST_CODE)
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to open Google Places", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * loadGooglePlacesAddress
     *
     * This function retrieves the user's selected location from the google autocomplete widget.
     *
     * @param context: context of the activity
     * @param activity: activity to open google
     * @param intent: selected location information from google autocomplete widget
     * @param ilAddress1: EditText TextInputLayout w/ user's address
     * @param ilAddress2: EditText TextInputLayout w/ user's address
     * @param ilAddressCity: EditText TextInputLayout w/ user's address' city
     * @param ilAddressState: EditText TextInputLayout w/ user's address' state
     * @param ilAddressZip: EditText TextInputLayout w/ user's address' zip
     * @param txtAddress1: EditText widget w/ user's address
     * @param txtAddress2: EditText widget w/ user's address
     * @param txtAddressCity: EditText widget w/ user's address' city
     * @param txtAddressState: EditText widget w/ user's address' state
     * @param txtAddressZip: EditText widget w/ user's address' zip
     */
    fun loadGooglePlacesAddress(context: Context, activity: Activity, intent: Intent?, ilAddress1: TextInputLayout, ilAddress2: TextInputLayout, ilAddressCity: TextInputLayout, ilAddressState: TextInputLayout, ilAddressZip: TextInputLayout, txtAddress1: EditText, txtAddress2: EditText, txtAddressCity: EditText, txtAddressState: EditText, txtAddressZip: EditText) {
        // Expects the result intent from the widget opened above.
        val place: Place = PlaceAutocomplete.getPlace(activity, intent)
        val latLng: LatLng = place.latLng
        // Runs synchronously and fills CurrentState before the fields below read it, so this call
        // must stay ahead of them.
        getAddress(context, latLng)
        ilAddress1.visibility = View.VISIBLE
        ilAddress2.visibility = View.VISIBLE //example: "Unit 3"
        ilAddressCity.visibility = View.VISIBLE
        ilAddressState.visibility = View.VISIBLE //example: "IL"
        ilAddressZip.visibility = View.VISIBLE
        txtAddress1.setText(CurrentState.addressLineOne)
        // The geocoder gives no second address line, so this field is left for the user.
        txtAddress2.setText("")
        txtAddressCity.setText(CurrentState.addressCity)
        // CurrentState holds the full state name from the geocoder, and the field shows its
        // abbreviation.
        txtAddressState.setText(States().getStateAbbreviation(CurrentState.addressState))
        txtAddressZip.setText(CurrentState.addressZip)

    }

    /**
     * getAddress
     *
     * This function retrieves the address based on the given lat/lng.
     *
     * @param context: context of the activity
     * @param latLng: coordinates of the selected location
     */
    fun getAddress(context: Context, latLng: LatLng) {
        val lat = latLng.latitude
        val lng = latLng.longitude
        // Stored before geocoding, so the coordinates are kept even if the lookup below fails.
        CurrentState.latitude = lat
        CurrentState.longitude = lng

        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            // Blocking lookup that may use the network.
            val list = geocoder.getFromLocation(lat, lng, 1)
            // An empty result throws here and is caught below, leaving the address fields as they
            // were.
            val address = list[0]
            // Keeps only the part before the first comma, e.g. "123 Some Street, Springfield, IL"
            // gives "123 Some Street".
            CurrentState.addressLineOne = address.getAddressLine(0).split(",")[0] //"123 Some Street"
            CurrentState.addressCity = address.locality
            CurrentState.addressState = address.adminArea //"Illinois"
            CurrentState.addressZip = address.postalCode

        }catch (e: Exception) { }
    }
}
