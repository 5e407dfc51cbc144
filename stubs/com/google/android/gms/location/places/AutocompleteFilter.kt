// Stand-in for com.google.android.gms.location.places.AutocompleteFilter from the Google Places API.
// This is a stand-in: only the country the suggestions are limited to.
package com.google.android.gms.location.places

class AutocompleteFilter private constructor(
        /** ISO 3166-1 alpha-2 country code, or null for any country. */
        val country: String?) {

    class Builder {
        private var country: String? = null

        fun setCountry(country: String?): Builder {
            this.country = country
            return this
        }

        fun build(): AutocompleteFilter = AutocompleteFilter(country)
    }
}
