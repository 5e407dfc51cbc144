package com.pridelia

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * Geocoder results for the tests (Robolectric's own shadow answers no look-up by name): a small
 * address book that the Places stand-in searches by name and LocationHandler by coordinates.
 * Registered for every test in robolectric.properties.
 */
@Implements(Geocoder::class)
class TestGeocoder {
    companion object {
        val places = mutableListOf<Address>()

        fun add(line: String, city: String, state: String, zip: String, lat: Double, lng: Double): Address {
            val a = Address(Locale.US)
            a.setAddressLine(0, "$line, $city, $state $zip, USA")
            a.locality = city
            a.adminArea = state
            a.postalCode = zip
            a.countryCode = "US"
            a.latitude = lat
            a.longitude = lng
            places.add(a)
            return a
        }
    }

    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> =
        places.filter { it.getAddressLine(0).contains(name, ignoreCase = true) }.take(max)

    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        places.sortedBy { Math.hypot(it.latitude - lat, it.longitude - lng) }.take(max)
}
