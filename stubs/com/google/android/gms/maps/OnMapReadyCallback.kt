// Stand-in for com.google.android.gms.maps.OnMapReadyCallback from Google Maps (a map renderer).
// This is a stand-in: called with the GoogleMap of a SupportMapFragment or MapView.
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
