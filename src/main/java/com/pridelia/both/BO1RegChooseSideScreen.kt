/*
 * Lets a new user choose between Home Owner and SydeWyrker registration. Each button writes "ho"
 * or "sw" to CurrentState.currentMode, which later registration screens branch on, and then opens
 * BO2RegMainScreen. The progress bar is cleared when the screen is created and shown again on each
 * tap.
 */
package com.pridelia.both

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button

import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R

class BO1RegChooseSideScreen : AppCompatActivity() {
    private val screenName = "Choose Your Side"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_1_reg_choose_sides)

        CurrentState.currentScreen = screenName

        val btnChooseHO = findViewById<Button>(R.id.btnChooseHO)
        val btnChooseSW = findViewById<Button>(R.id.btnChooseSW)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        MyToolbar().addBackArrow(this)
        MyToolbar().removeProgressBar(this) // Reset the progress bar

        btnChooseHO.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            // The mode has to be stored before the next activity starts, because that screen reads
            // it.
            CurrentState.currentMode = "ho"
            startActivity(Intent(this, BO2RegMainScreen::class.java))
        }

        btnChooseSW.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            CurrentState.currentMode = "sw"
            startActivity(Intent(this, BO2RegMainScreen::class.java))
        }
    }

    // Any toolbar item, including the back arrow, returns to the sign-up screen
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        startActivity(Intent(this, BOSignUpScreen::class.java))
        return super.onOptionsItemSelected(item)
    }
}
