/*
 * Shows the bundled life_cycle drawable full screen in a zoomable view, reusing the bo_full_photo
 * layout, and finishes when the toolbar home arrow is pressed.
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

class BOLifeCycleScreen: AppCompatActivity() {

    private val screenName = "Life Cycle"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_full_photo)
        CurrentState.currentScreen = screenName

        //UI
        val imgFullPhoto = findViewById<ZoomageView>(R.id.imgFullPhoto)



        MyToolbar().addBackArrow(this)

        // The image comes from a resource rather than CurrentState, so it is the same every time,
        // unlike BOFullPhotoScreen.
        Picasso.with(this)
                .load(R.drawable.life_cycle)
                .into(imgFullPhoto)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
