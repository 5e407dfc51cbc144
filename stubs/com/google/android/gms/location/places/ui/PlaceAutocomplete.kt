// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete from the Google Places API.
// This is a stand-in: the Intent it builds opens the stand-in PlaceAutocompleteActivity, which looks
// the typed address up with android.location.Geocoder; getPlace reads the Place from its result.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

object PlaceAutocomplete {
    const val MODE_OVERLAY = 2

    /** Result code when no place is found for what was typed (Activity.RESULT_FIRST_USER + 1). */
    const val RESULT_ERROR = 2

    internal const val EXTRA_COUNTRY = "com.google.android.gms.location.places.ui.COUNTRY"
    internal const val EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE"
    internal const val EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE"

    /** The Place in a RESULT_OK result of the activity built by [IntentBuilder]. */
    @JvmStatic
    fun getPlace(context: Context, intent: Intent?): Place {
        check(intent != null && intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE)) {
            "no place in the result"
        }
        return Place(LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)))
    }

    /** Builds the Intent of the autocomplete activity; the stand-in has a single (overlay-like) look. */
    class IntentBuilder(mode: Int) {
        private var filter: AutocompleteFilter? = null

        fun setFilter(filter: AutocompleteFilter?): IntentBuilder {
            this.filter = filter
            return this
        }

        fun build(activity: Activity): Intent =
                Intent(activity, PlaceAutocompleteActivity::class.java)
                        .putExtra(EXTRA_COUNTRY, filter?.country)
    }
}
