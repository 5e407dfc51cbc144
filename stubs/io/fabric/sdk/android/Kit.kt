// Stand-in for io.fabric.sdk.android.Kit from Fabric (a crash-report service).
// This is a stand-in: a kit handed to Fabric.with.
package io.fabric.sdk.android

abstract class Kit
