// Stand-in for the Google Places API's autocomplete activity (Google's server).
// This is a stand-in: the user types an address and presses Search; the platform's
// android.location.Geocoder resolves it (limited to the filter's country) and the activity finishes
// with RESULT_OK and the Place (read by PlaceAutocomplete.getPlace), or with
// PlaceAutocomplete.RESULT_ERROR (2) when nothing is found. Back gives RESULT_CANCELED.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import java.io.IOException
import java.util.Locale

class PlaceAutocompleteActivity : Activity() {

    /** Where the address is typed. */
    lateinit var addressEditText: EditText
        private set

    /** Looks the typed address up and finishes with the result. */
    lateinit var searchButton: Button
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addressEditText = EditText(this)
        addressEditText.hint = "Search"
        addressEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        addressEditText.setSingleLine(true)

        searchButton = Button(this)
        searchButton.text = "Search"
        searchButton.setOnClickListener { search() }

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(addressEditText, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        layout.addView(searchButton, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(layout)

        // A cancel still hands back an Intent: some callers take a non-null result Intent.
        setResult(RESULT_CANCELED, Intent())
    }

    private fun search() {
        val query = addressEditText.text.toString().trim()
        if (query.isEmpty()) return

        val country = intent.getStringExtra(PlaceAutocomplete.EXTRA_COUNTRY)
        val found: List<Address> = try {
            Geocoder(this, Locale.getDefault()).getFromLocationName(query, 5) ?: emptyList()
        } catch (e: IOException) {
            emptyList()
        }
        val address = found.firstOrNull {
            it.hasLatitude() && it.hasLongitude() && (country == null || country.equals(it.countryCode, ignoreCase = true))
        }

        if (address == null) {
            setResult(PlaceAutocomplete.RESULT_ERROR, Intent())
        } else {
            setResult(RESULT_OK, Intent()
                    .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, address.latitude)
                    .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, address.longitude))
        }
        finish()
    }
}
