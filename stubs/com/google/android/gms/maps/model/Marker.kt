// Stand-in for com.google.android.gms.maps.model.Marker from Google Maps (a map renderer).
// This is a stand-in: a marker GoogleMap.addMarker put on the map; a drag moves its position.
package com.google.android.gms.maps.model

class Marker internal constructor(position: LatLng, val title: String?, val isDraggable: Boolean) {
    var position: LatLng = position
        internal set
}
