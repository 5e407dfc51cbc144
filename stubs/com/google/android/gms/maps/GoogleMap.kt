// Stand-in for com.google.android.gms.maps.GoogleMap from Google Maps (a map renderer).
// This is a stand-in: it draws nothing; it keeps its markers, camera, drag and tap listeners, and
// performMarkerDrag and performMapClick play the user's drag and tap through them.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }

    interface OnMarkerDragListener {
        fun onMarkerDragStart(marker: Marker)
        fun onMarkerDrag(marker: Marker)
        fun onMarkerDragEnd(marker: Marker)
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    var mapType: Int = MAP_TYPE_NORMAL

    private val markerList = mutableListOf<Marker>()

    /** The markers on the map, oldest first. */
    val markers: List<Marker>
        get() = markerList.toList()

    var cameraPosition: CameraPosition = CameraPosition.Builder().target(LatLng(0.0, 0.0)).build()
        private set

    private var onMarkerDragListener: OnMarkerDragListener? = null

    private var onMapClickListener: OnMapClickListener? = null

    /** Removes every marker. */
    fun clear() {
        markerList.clear()
    }

    fun addMarker(options: MarkerOptions): Marker {
        val position = requireNotNull(options.position) { "no position in marker options" }
        val marker = Marker(position, options.title, options.isDraggable)
        markerList.add(marker)
        return marker
    }

    fun addCircle(options: CircleOptions): Circle {
        val center = requireNotNull(options.center) { "no center in circle options" }
        return Circle(center, options.radius, options.strokeColor, options.fillColor)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.cameraPosition
    }

    fun setOnMarkerDragListener(listener: OnMarkerDragListener?) {
        onMarkerDragListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    /** The user taps the map at [at]. */
    fun performMapClick(at: LatLng) {
        onMapClickListener?.onMapClick(at)
    }

    /**
     * The user drags [marker] to [to]: drag start, the move, drag end, as the map reports a drag.
     * Only a draggable marker that is on the map moves; returns whether it did.
     */
    fun performMarkerDrag(marker: Marker, to: LatLng): Boolean {
        if (!marker.isDraggable || marker !in markerList) return false
        onMarkerDragListener?.onMarkerDragStart(marker)
        marker.position = to
        onMarkerDragListener?.onMarkerDrag(marker)
        onMarkerDragListener?.onMarkerDragEnd(marker)
        return true
    }
}
