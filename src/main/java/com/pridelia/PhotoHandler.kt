/*
 * Gets a photo from the camera or gallery, shows it in an ImageButton and uploads it as a profile
 * picture. For the camera, createImageFile must run first: it records the target file, path and
 * name in CurrentState, and openCamera then hands that file to the capture app through a
 * FileProvider URI. Once the result arrives, loadTakenPhotoIntoButton decodes that path
 * downsampled, turns it upright from its EXIF orientation, shows it and writes it back to the same
 * path. The gallery path instead replaces CurrentState's file and name with the picked image.
 * uploadProfilePhoto compresses and posts a file on a background thread and reports back on the UI
 * thread.
 */
package com.pridelia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.widget.ImageButton
import android.widget.Toast

import com.pridelia.requests.RequestsUser

import com.squareup.picasso.Picasso

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoHandler {

    /**
     * Set by loadTakenPhotoIntoButton from the image's EXIF tag and read only inside that method.
     */
    private var exifOrientation: Int = 0

    fun createImageFile(context: Context): Boolean {
        var result = true
        try{
            // The name has one-second resolution; createTempFile adds its own unique characters,
            // so two shots in the same second still get different files.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("US")).format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            CurrentState.imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
            CurrentState.imageFilePath = CurrentState.imageFile.absolutePath
            CurrentState.imageFileName = CurrentState.imageFile.name
        } catch (exception: Exception) {
            // An empty File marks failure; openCamera compares against File("") to refuse to
            // launch the camera without a target.
            CurrentState.imageFile = File("")
            Toast.makeText(context, "File could not be created..", Toast.LENGTH_LONG).show()
            result = false
        }
        return result
    }

    fun openCamera(context: Context, activity: Activity) {
        val intent  = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val file = CurrentState.imageFile
        // Continue only if the File was successfully created
        if (intent.resolveActivity(context.packageManager) != null &&
            file != File("")
        ) {
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            val photoUri = FileProvider.getUriForFile(
                context,
                "com.pridelia",
                file
            )
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                photoUri
            )
            // The capture app writes the full image into photoUri, so the activity's result for
            // RESULT_IMAGE_CAPTURE carries no image data and the photo is read from
            // CurrentState.imageFilePath.
            activity.startActivityForResult(intent, Global.RESULT_IMAGE_CAPTURE)
        }
    }

    fun openPhotoDirectory(activity: Activity) {
        // The picked image's URI comes back in the result intent under RESULT_LOAD_IMAGE and is
        // read by loadChosenPhotoIntoButton.
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Global.RESULT_LOAD_IMAGE)
    }

    fun loadTakenPhotoIntoButton(context: Context, activity: Activity, imageButton: ImageButton): Boolean {
        var result = false
        try {
            // The button must already be laid out: a width or height of 0 makes the division below
            // throw, and the catch turns that into a toast and a false result.
            val reqWidth = imageButton.width
            val reqHeight = imageButton.height

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(CurrentState.imageFilePath, options)

            // Integer division gives the shrink factor; for a 4000x3000 photo in a 200x150 button,
            // min(20, 20) = 20, and the decoder rounds this down to a power of two, 16. A photo
            // smaller than the button gives 0, which the decoder treats as 1.
            val scale = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight)

            // Calculate inSampleSize
            options.inSampleSize = scale

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            var bitmap = BitmapFactory.decodeFile(CurrentState.imageFilePath, options)

            val exif = ExifInterface(CurrentState.imageFilePath)
            exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            // Only the three plain rotations are handled; mirrored, transposed or undefined
            // orientations leave the bitmap as decoded.
            when (exifOrientation) {
                ExifInterface.ORIENTATION_NORMAL -> {
                    // Do nothing. The original image is fine.
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateImage(
                    bitmap,
                    90f
                )
                ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateImage(
                    bitmap,
                    180f
                )
                ExifInterface.ORIENTATION_ROTATE_270 -> bitmap =
                    rotateImage(bitmap, 270f)
            }
            imageButton.setImageBitmap(bitmap)
            // Writing the upright, downsampled bitmap back over the same path means later reads of
            // imageFilePath see what the button shows, with no further EXIF rotation needed.
            saveBitmapToFile(bitmap, CurrentState.imageFilePath)
            result = true
        } catch (exception: Exception) {
            Toast.makeText(context, "Something went wrong adding your photo.", Toast.LENGTH_LONG).show()
        }
        return result
    }

    fun loadChosenPhotoIntoButton(context: Context,
                                  activity: Activity,
                                  intent: Intent,
                                  imageButton: ImageButton): Boolean {
        var result = true
        try {
            // If called on the UI thread the runnable runs at once and its exceptions reach this
            // catch; from another thread it is only posted, and true means only that it was
            // queued.
            activity.runOnUiThread(Runnable {
                val imageUri = intent.data
                // CurrentState.imageFilePath is not updated here, so it still holds any earlier
                // camera path while imageFile and imageFileName point at the picked image.
                val imagePath = GetImageFilePath.getPath(context, imageUri)
                val imageFile = File(imagePath)
                CurrentState.imageFileName = imageFile.name
                CurrentState.imageFile = imageFile
                Picasso.with(context).load(imageFile).into(imageButton)
            })
        } catch (exception: Exception) {
            Toast.makeText(context, "Something went wrong adding your photo.", Toast.LENGTH_LONG).show()
            result = false
        }
        return result
    }

    fun uploadProfilePhoto(context: Context, activity: Activity, imageFile: File, imageFileName: String) {
        Thread(Runnable {
            // Any exception from compressing or posting is turned into a fixed error message, so
            // the UI callback below always runs.
            val toastMessage = try {
                /* Compress Photo */
                val imageFileCompressed = compressPhoto(imageFile, context)
                val toastMessages = RequestsUser().addProfilePicturePOSTRequest(context, imageFileCompressed, imageFileName)
                // The server's message to show is taken as the last element of the returned list;
                // an empty list throws and falls to the error message.
                toastMessages.last() as String
            } catch (e: Exception) { "Something went wrong adding your profile photo." }

            // Both the progress bar removal and the toast touch views, so they are posted back to
            // the UI thread.
            activity.runOnUiThread(Runnable {
                MyToolbar().removeProgressBar(activity)
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show()
            })
        }).start()
    }

    /**
     * createBitmap with a rotation matrix builds a new bitmap; at 90 or 270 degrees its width and
     * height are swapped from the source, and true turns on filtering while it is transformed.
     */
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height,
            matrix, true
        )
    }

    /**
     * The file at path is opened for writing and overwritten; exceptions from opening or
     * compressing pass to the caller, and the finally still closes the stream when it was opened.
     */
    private fun saveBitmapToFile(bmp: Bitmap?, path: String) {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(path)
            // bmp is your Bitmap instance
            // PNG is a loss-less format, the compression factor (100) is ignored
            // A failure reaches the caller, which reports the photo as not added.
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, out)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Compressor's default settings decide the output size and quality; the result is a new File,
     * and the input file is left as given.
     */
    fun compressPhoto(file: File, context: Context): File {
        return Compressor(context).compressToFile(file)
    }

}
