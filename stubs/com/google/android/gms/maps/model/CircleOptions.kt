// Stand-in for com.google.android.gms.maps.model.CircleOptions from Google Maps (a map renderer).
// This is a stand-in: the setters the app calls, read by GoogleMap.addCircle.
package com.google.android.gms.maps.model

class CircleOptions {
    var center: LatLng? = null
        private set
    /** Metres. */
    var radius: Double = 0.0
        private set
    var strokeColor: Int = 0xff000000.toInt()
        private set
    var fillColor: Int = 0
        private set

    fun center(center: LatLng): CircleOptions {
        this.center = center
        return this
    }

    fun radius(radius: Double): CircleOptions {
        this.radius = radius
        return this
    }

    fun strokeColor(color: Int): CircleOptions {
        strokeColor = color
        return this
    }

    fun fillColor(color: Int): CircleOptions {
        fillColor = color
        return this
    }
}
