/*
 * Opens one job photo full screen in a zoomable view, loading it with Picasso from a server path
 * or a local file held in CurrentState, and closes when the toolbar back arrow is pressed.
 */
package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.jsibbold.zoomage.ZoomageView
import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.requests.RequestURLs

import java.io.File

class BOFullPhotoScreen: AppCompatActivity() {

    private val screenName = "Job Photo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_full_photo)
        CurrentState.currentScreen = screenName


        //UI
        val imgFullPhoto = findViewById<ZoomageView>(R.id.imgFullPhoto)




        MyToolbar().addBackArrow(this)

        // A server path takes priority and is appended to mainPrideliaURL. Otherwise a local file
        // is loaded. If neither is set, the view stays empty.
        if(CurrentState.currentFullPhoto != "") {
            Picasso.with(this)
                    .load(RequestURLs.mainPrideliaURL + CurrentState.currentFullPhoto)
                    .into(imgFullPhoto)
        } else if(CurrentState.currentJobFullPhoto != File("")){
            Picasso.with(this)
                    .load(CurrentState.currentJobFullPhoto)
                    .into(imgFullPhoto)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home arrow added by addBackArrow finishes the activity; a null item throws
        // here because of the !! operator.
        if(item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
