// Stand-in for com.google.android.gms.location.places.Place from the Google Places API.
// This is a stand-in: the place the autocomplete activity found, as its coordinates.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLng

class Place(val latLng: LatLng)
