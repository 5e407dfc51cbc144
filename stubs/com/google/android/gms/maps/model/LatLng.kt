// Stand-in for com.google.android.gms.maps.model.LatLng from Google Maps (a map renderer).
// This is a stand-in: a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
