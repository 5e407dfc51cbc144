/*
 * Collects a referred friend's first name, last name and email, checks them, and hands a composed
 * message to an email app. The email app is addressed to a fixed referral address with a fixed
 * subject. The last referral passed on is kept in fields, so pressing the button again with
 * identical text is refused. Empty fields are handled before any validation, and focus jumps to
 * the first empty one.
 */
package com.pridelia.both

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Validate

class BOReferFriendScreen : AppCompatActivity() {

    private var validate = Validate()
    private val screenName = "Refer a Friend"
    private val referralEmail = "referrals@mail.example"
    private val referralSubject = "PRIDELIA - FRIEND REFERRAL"
    /**
     * These hold the last referral handed to openEmail. They start empty, but all-empty input
     * never reaches the repeat check because empty fields are rejected first.
     */
    private var prevFirstName = ""
    private var prevLastName = ""
    private var prevEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bo_refer_friend)
        CurrentState.currentScreen = screenName
        MyToolbar().addBackArrow(this)

        val referFirstName = findViewById(R.id.txtReferralFirstName) as EditText
        val referLastName = findViewById(R.id.txtReferralLastName) as EditText
        val referEmail = findViewById(R.id.txtReferralEmail) as EditText
        val referFriendBtn = findViewById(R.id.btnReferFriend) as Button

        referFriendBtn.setOnClickListener { view ->
            val referFirstNameTxt = referFirstName.text.toString()
            val referLastNameTxt = referLastName.text.toString()
            val referEmailTxt = referEmail.text.toString()

            // Check if any fields are empty.
            if (referFirstNameTxt != "" && referLastNameTxt != "" && referEmailTxt != "") {
                // Validate the email address.
                if (!validate.emailIsValid(referEmailTxt)) {
                    // Returning early leaves the typed values in place so the user can correct the
                    // address.
                    Toast.makeText(this, "Not a valid email address.", Toast.LENGTH_SHORT) .show()
                    return@setOnClickListener
                }

                // Don't send the same referral twice in a row.
                if (referFirstNameTxt == prevFirstName && referLastNameTxt == prevLastName && referEmailTxt == prevEmail) {
                    Toast.makeText(this, "Referral already sent.", Toast.LENGTH_SHORT) .show()
                    return@setOnClickListener
                }

                // The message has two tab-separated lines, one with the full name and one with the
                // email.
                val emailBody = "Name:\t$referFirstNameTxt $referLastNameTxt\nEmail:\t$referEmailTxt"

                openEmail(referralEmail, referralSubject, emailBody)
                // The fields are cleared right after the chooser is launched, before the user has
                // actually sent anything.
                referFirstName.setText("")
                referLastName.setText("")
                referEmail.setText("")

                prevFirstName = referFirstNameTxt
                prevLastName = referLastNameTxt
                prevEmail = referEmailTxt

                referFirstName.isFocusableInTouchMode = true
                referFirstName.requestFocus()
            } else {
                // Checks the fields in screen order, so focus lands on the first empty one: first
                // name, then last name, then email.
                if ("" == referFirstNameTxt) {
                    referFirstName.isFocusableInTouchMode = true
                    referFirstName.requestFocus()
                } else if ("" == referLastNameTxt) {
                    referLastName.isFocusableInTouchMode = true
                    referLastName.requestFocus()
                } else if ("" == referEmailTxt) {
                    referEmail.isFocusableInTouchMode = true
                    referEmail.requestFocus()
                }

                Toast.makeText(this, "Please fill out all fields.", Toast.LENGTH_SHORT) .show()
            }
        }
    }

    // Open an email on the client device from the app.
    private fun openEmail(emailAddress: String, subject: String, body: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email. If none
        // exist, startActivity throws ActivityNotFoundException, which is caught and shown as a
        // toast.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:$emailAddress")
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        try {
            startActivity(Intent.createChooser(emailIntent, "Send email using..."))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar back arrow added by addBackArrow arrives as android.R.id.home and closes the
        // activity. The item is still passed to super afterwards.
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
