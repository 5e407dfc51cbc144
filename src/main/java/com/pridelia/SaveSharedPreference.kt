/*
 * Stores the user's login details in the app's default SharedPreferences under four fixed keys and
 * reads each one back as a string. setCredentials writes all four in one edit, while
 * clearCredentials overwrites them with empty strings and also resets the matching in-memory
 * fields on Me and the current mode on CurrentState.
 */
package com.pridelia

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object SaveSharedPreference {

    private const val prefUserName = "username"
    private const val prefPassword = "password"
    private const val prefAccessToken = "access token"
    private const val prefSWMode = "sydewyrker mode"

    private fun getSharedPreferences(ctx: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
    }

    fun setCredentials(ctx: Context, userName: String, password: String, accessToken: String, sydewyrkerMode: String) {
        val editor = getSharedPreferences(ctx).edit()
        editor.putString(prefAccessToken, accessToken)
        editor.putString(prefPassword, password)
        editor.putString(prefSWMode, sydewyrkerMode)
        editor.putString(prefUserName, userName)
        // apply commits to memory at once and writes to disk in the background, so the getters see
        // the new values straight away.
        editor.apply()
    }

    fun getAccessToken(ctx: Context): String {
        // A key that was never written reads as "", the same as one cleared by clearCredentials.
        return getSharedPreferences(ctx).getString(prefAccessToken, "")
    }

    fun getPassword(ctx: Context): String {
        return getSharedPreferences(ctx).getString(prefPassword, "")
    }

    fun getSydewyrkerMode(ctx: Context): String {
        return getSharedPreferences(ctx).getString(prefSWMode, "")
    }

    fun getUserName(ctx: Context): String {
        return getSharedPreferences(ctx).getString(prefUserName, "")
    }

    fun clearCredentials(context: Context) {
        // Empty strings are stored rather than removing the keys, so every getter returns ""
        // afterwards.
        setCredentials(context, "",
            "",
            "",
            "")
        Me.username = ""
        Me.password = ""
        Me.accessToken = ""
        Me.sydewyrkerMode = ""
        CurrentState.currentMode = ""
    }
}
