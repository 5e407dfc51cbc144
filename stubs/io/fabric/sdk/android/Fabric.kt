// Stand-in for io.fabric.sdk.android.Fabric from Fabric (a crash-report service).
// This is a stand-in: the first call makes the instance, later calls return the same one.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor() {

    companion object {
        private var singleton: Fabric? = null

        @JvmStatic
        @Synchronized
        fun with(context: Context, vararg kits: Kit): Fabric {
            singleton?.let { return it }
            val fabric = Fabric()
            singleton = fabric
            return fabric
        }
    }
}
