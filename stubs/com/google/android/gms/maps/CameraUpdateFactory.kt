// Stand-in for com.google.android.gms.maps.CameraUpdateFactory from Google Maps (a map renderer).
// This is a stand-in: only newCameraPosition.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdate = CameraUpdate(cameraPosition)
}
