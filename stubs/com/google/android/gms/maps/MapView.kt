// Stand-in for com.google.android.gms.maps.MapView from Google Maps (a map renderer).
// This is a stand-in: a FrameLayout usable from XML that draws no map; it holds one GoogleMap that
// keeps markers and camera.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /** The view's map, the one getMapAsync hands out. */
    val googleMap = GoogleMap()

    /** Lifecycle forwarding; nothing is rendered, so there is no state to restore. */
    fun onCreate(savedInstanceState: Bundle?) {
    }

    /** Lifecycle forwarding; nothing is rendered, so there is nothing to resume. */
    fun onResume() {
    }

    /** Calls back at once with the map. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        callback.onMapReady(googleMap)
    }
}
