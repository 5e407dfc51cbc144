/*
 * Shows the bo_leave_feedback layout with a back arrow and records its name in CurrentState; it
 * has no other behavior, and pressing the toolbar home arrow finishes the activity.
 */
package com.pridelia.both

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R

class BOLeaveFeedbackScreen : AppCompatActivity() {

    private val screenName = "Leave Feedback"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_leave_feedback)
        CurrentState.currentScreen = screenName


        //UI


        MyToolbar().addBackArrow(this)

    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
