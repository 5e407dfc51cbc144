/*
 * Checks runtime permissions for storage, camera, internet and location, and asks the user for any
 * that are missing. Each verify method reads the current grant state, requests its permission
 * group with its own request code when anything is denied, and returns whether the permissions
 * were already granted. The request is shown asynchronously, so the answer reaches the activity's
 * onRequestPermissionsResult with that request code, not this return value. A false return
 * therefore means "prompted now", and callers must check again after the user responds.
 */
package com.pridelia

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

class Permissions {

    private val requestExternalStorage = Global.permissionStorage
    private val permissionsStorage = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val requestCamera = Global.permissionCamera
    private val permissionsCamera = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Unlike the other request codes this one is a literal here rather than read from Global, so
     * it must not clash with the Global codes the activity also handles.
     */
    private val requestInternet = 3
    private val permissionsInternet = arrayOf(
        Manifest.permission.INTERNET
    )

    private val requestLocation = Global.permissionLocation
    /**
     * All three location permissions are requested together, though verifyLocationPermissions
     * decides from the fine-location grant alone.
     */
    private val permissionsLocation = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.LOCATION_HARDWARE,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Both storage permissions must be granted for true; if either is missing the pair is
     * requested together under the storage request code.
     */
    fun verifyStoragePermissions(activity: Activity): Boolean {
        // Check if we have read and write permissions
        val readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                permissionsStorage,
                requestExternalStorage
            )
        }
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Camera capture here also needs external storage write access, so both are checked and
     * requested as one group; a missing write grant alone also triggers the prompt.
     */
    fun verifyCameraPermissions(activity: Activity): Boolean {
        // Check if we have camera permission
        val cameraPermission = ActivityCompat.checkSelfPermission(activity,
            Manifest.permission.CAMERA)
        val writePermission = ActivityCompat.checkSelfPermission(activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                permissionsCamera,
                requestCamera
            )
        }
        return cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Prompts only when INTERNET is reported as not granted, under the internet request code.
     */
    fun verifyInternetPermissions(activity: Activity): Boolean {
        // Check if we have internet permission
        val result = ActivityCompat.checkSelfPermission(activity,
            Manifest.permission.INTERNET)
        if (result != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                permissionsInternet,
                requestInternet
            )
        }
        return result == PackageManager.PERMISSION_GRANTED
    }

    fun verifyLocationPermissions(activity: Activity): Boolean {
        // Check if we have location permissions
        val result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        // Only ACCESS_FINE_LOCATION is checked, so a user who granted coarse location alone is
        // still prompted and this returns false.
        if (result != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                permissionsLocation,
                requestLocation
            )
        }
        return result == PackageManager.PERMISSION_GRANTED
    }
}
