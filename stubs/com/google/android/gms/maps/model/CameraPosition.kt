// Stand-in for com.google.android.gms.maps.model.CameraPosition from Google Maps (a map renderer).
// This is a stand-in: target, zoom and bearing, made by Builder() or builder().
package com.google.android.gms.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float, val bearing: Float) {

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    /** Each setter changes the builder and returns it, so it can be chained or used alone. */
    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f
        private var bearing = 0f

        fun target(location: LatLng): Builder {
            target = location
            return this
        }

        fun zoom(zoom: Float): Builder {
            this.zoom = zoom
            return this
        }

        fun bearing(bearing: Float): Builder {
            this.bearing = bearing
            return this
        }

        fun build(): CameraPosition = CameraPosition(checkNotNull(target) { "null camera target" }, zoom, bearing)
    }
}
