// Stand-in for com.google.android.gms.maps.SupportMapFragment from Google Maps (a map renderer).
// This is a stand-in: a support-library Fragment (inflatable from a layout <fragment>) whose view is
// a plain FrameLayout that draws no map; it holds one GoogleMap that keeps markers and camera.
package com.google.android.gms.maps

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SupportMapFragment : Fragment() {

    /** The fragment's map, the one getMapAsync hands out. */
    val googleMap = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            FrameLayout(inflater.context)

    /** Calls back at once with the map. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        callback.onMapReady(googleMap)
    }
}
