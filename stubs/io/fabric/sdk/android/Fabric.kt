// Stand-in for io.fabric.sdk.android.Fabric from Fabric (a crash-report service).
// This is a stand-in: the first call starts its kits, later calls return the same instance.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor(val kits: List<Kit>) {

    companion object {
        private var singleton: Fabric? = null

        @JvmStatic
        @Synchronized
        fun with(context: Context, vararg kits: Kit): Fabric {
            singleton?.let { return it }
            val fabric = Fabric(kits.toList())
            for (kit in kits) kit.onStart(context.applicationContext ?: context)
            singleton = fabric
            return fabric
        }
    }
}
