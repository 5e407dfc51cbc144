// Stand-in for com.google.android.gms.maps.CameraUpdate from Google Maps (a map renderer).
// This is a stand-in: the camera position GoogleMap.moveCamera moves to.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val cameraPosition: CameraPosition)
