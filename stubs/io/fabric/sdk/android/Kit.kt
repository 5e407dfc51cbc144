// Stand-in for io.fabric.sdk.android.Kit from Fabric (a crash-report service).
// This is a stand-in: a kit Fabric.with starts once.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit {
    internal abstract fun onStart(context: Context)
}
