// Stand-in for com.google.android.gms.maps.model.Circle from Google Maps (a map renderer).
// This is a stand-in: a circle GoogleMap.addCircle put on the map.
package com.google.android.gms.maps.model

class Circle internal constructor(val center: LatLng, val radius: Double, val strokeColor: Int, val fillColor: Int)
