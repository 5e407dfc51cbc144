// Stand-in for com.google.android.gms.maps.model.MarkerOptions from Google Maps (a map renderer).
// This is a stand-in: the chained setters the app calls, read by GoogleMap.addMarker.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var isDraggable: Boolean = false
        private set

    fun position(latLng: LatLng): MarkerOptions {
        position = latLng
        return this
    }

    fun title(title: String?): MarkerOptions {
        this.title = title
        return this
    }

    fun draggable(draggable: Boolean): MarkerOptions {
        isDraggable = draggable
        return this
    }
}
