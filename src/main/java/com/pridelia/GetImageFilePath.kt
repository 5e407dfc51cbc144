package com.pridelia

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object GetImageFilePath {

    /**
     * Returns the file path of an image picked from the gallery. A file Uri gives its path; a
     * content Uri gives the path the media store records for it when that file can be read, and
     * otherwise the image is copied into the cache directory and the copy's path is returned.
     * Returns "" when there is no Uri or no image can be read from it.
     */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""

        val dataPath = queryColumn(context, uri, MediaStore.Images.Media.DATA)
        if (dataPath != null && File(dataPath).canRead()) return dataPath

        return copyToCache(context, uri)
    }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String {
        return try {
            val name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME)
                ?: "image_" + System.currentTimeMillis() + ".jpg"
            val file = File(context.cacheDir, File(name).name)
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            ""
        }
    }
}
