// Stand-in for com.crashlytics.android.Crashlytics from Crashlytics/Fabric (a crash-report service).
// This is a stand-in: with no service to send reports to, it does nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
