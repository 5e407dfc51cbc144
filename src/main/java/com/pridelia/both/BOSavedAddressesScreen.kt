/*
 * Shows the user's saved addresses in a list, lets them add one through the Places autocomplete
 * widget and remove one by swiping a row. On create it asks RequestsUser for the addresses, which
 * fill the parallel lists in SavedAddresses that every RecyclerSavedAddresses adapter here is
 * built from. A swipe stores the row position in itemToDelete and then either refuses the row
 * nicknamed "Default" or opens a confirmation popup whose buttons reload the lists and rebuild the
 * adapter. A place picked in the widget returns in onActivityResult, which hands its coordinates
 * to LocationHandler and opens BOAddAddressScreen.
 */
package com.pridelia.both

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.LocationHandler
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.SavedAddresses
import com.pridelia.SwipeToDeleteCallback
import com.pridelia.recyclers.RecyclerSavedAddresses
import com.pridelia.requests.RequestsUser

class BOSavedAddressesScreen : AppCompatActivity() {

    /**
     * Written to CurrentState.currentScreen on create.
     */
    private val screenName = "Addresses"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_saved_addresses)

        CurrentState.currentScreen = screenName

        setSupportActionBar(findViewById(R.id.toolbar))
        MyToolbar().addBackArrow(this@BOSavedAddressesScreen)

        val txtNoSavedAddresses: TextView = findViewById(R.id.txtNoSavedAddresses)

        val btnAddAddress: FloatingActionButton = findViewById(R.id.btnAddAddress)

        val savedAddressesRecyclerView: RecyclerView = findViewById(R.id.savedAddressesRecyclerView)

        // The result is read as a list whose first item is a Boolean success flag and second a
        // String message; a failed request only shows the message, and the screen then goes on
        // with whatever SavedAddresses already holds.
        val getResult = RequestsUser().savedAddressesGETRequest(this)
        val booleanResult = getResult.first() as Boolean
        val message = getResult[1] as String
        if (!booleanResult) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }

        btnAddAddress.setOnClickListener {
            // The activity is passed as both arguments; the chosen place comes back in
            // onActivityResult under Global.PLACE_AUTOCOMPLETE_REQUEST_CODE.
            LocationHandler().openGooglePlacesWidget(this@BOSavedAddressesScreen, this)
        }

        // A one-item list whose line-one entry is the empty string counts as no addresses, so
        // neither the list nor swiping is set up; a list of size zero takes the else branch and
        // gets an empty adapter.
        if (SavedAddresses.addressLineOneList.size == 1 && SavedAddresses.addressLineOneList[0] == "") {
            txtNoSavedAddresses.visibility = View.VISIBLE
        } else {
            val layoutManager = LinearLayoutManager(this)
            savedAddressesRecyclerView.layoutManager = layoutManager
            // The six lists are read in parallel, so index i in each one belongs to the same
            // address.
            savedAddressesRecyclerView.adapter = RecyclerSavedAddresses(
                this,
                SavedAddresses.addressNicknameList,
                SavedAddresses.addressLineOneList,
                SavedAddresses.addressLineTwoList,
                SavedAddresses.addressCityList,
                SavedAddresses.addressStateList,
                SavedAddresses.addressZipList
            )

            // The divider follows the layout manager's orientation, vertical by default.
            savedAddressesRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    savedAddressesRecyclerView.context,
                    layoutManager.orientation
                )
            )

            //SWIPE TO DELETE
            val swipeToDeleteCallback = object : SwipeToDeleteCallback(this) {
                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int
                ) {
                    // The position indexes the SavedAddresses lists and is kept in a field because
                    // the confirm button in confirmDeletion reads it later.
                    itemToDelete = viewHolder.adapterPosition
                    // A row nicknamed "Default" is not removed here; the lists are reloaded and
                    // the adapter is rebuilt from the temp lists so the swiped row is drawn again.
                    if (SavedAddresses.addressNicknameList[itemToDelete] == "Default") {
                        RequestsUser().savedAddressesGETRequest(this@BOSavedAddressesScreen)
                        savedAddressesRecyclerView.adapter =
                            RecyclerSavedAddresses(
                                this@BOSavedAddressesScreen,
                                SavedAddresses.tempAddressNicknameList,
                                SavedAddresses.tempAddressLineOneList,
                                SavedAddresses.tempAddressLineTwoList,
                                SavedAddresses.tempAddressCityList,
                                SavedAddresses.tempAddressStateList,
                                SavedAddresses.tempAddressZipList
                            )

                        Toast.makeText(
                            this@BOSavedAddressesScreen,
                            "Your default address can only be edited from the Edit Profile screen.",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // The lists are reloaded before the popup, so the nickname read on confirm
                        // comes from the fresh lists at the same position.
                        RequestsUser().savedAddressesGETRequest(this@BOSavedAddressesScreen)
                        confirmDeletion()
                    }
                }
            }
            // Without attaching, swipes never reach onSwiped.
            val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
            itemTouchHelper.attachToRecyclerView(savedAddressesRecyclerView)
        }
    }

    /**
     * The progress bar is cleared before any menu action; the toolbar's home arrow closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this@BOSavedAddressesScreen)

        if (item!!.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears the progress bar so it isn't left showing when the screen closes.
     */
    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this@BOSavedAddressesScreen)
        super.onBackPressed()
    }

    //SWIPE TO DELETE
    var itemToDelete = 0

    /**
     * Shows a centred yes/no popup for the row at itemToDelete, and either button ends by
     * rebuilding the adapter and dismissing the popup.
     */
    private fun confirmDeletion() {
        val llMainPopUp = findViewById<LinearLayout>(R.id.llSavedAddresses)
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflatedView = layoutInflater.inflate(
            R.layout.popup_window_confirmation,
            llMainPopUp,
            false
        )
        val popupWindow =
            PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The popup is focusable (last constructor argument true), which is what lets back and
        // outside touches dismiss it.
        popupWindow.showAtLocation(llMainPopUp, Gravity.CENTER, 0, 0)
        // Dismissed with back or an outside touch, the swiped-away row is drawn again.
        popupWindow.setOnDismissListener { findViewById<RecyclerView>(R.id.savedAddressesRecyclerView).adapter?.notifyDataSetChanged() }

        val txtConfirmLabel = inflatedView.findViewById<TextView>(R.id.txtConfirmLabel)
        val btnConfirm = inflatedView.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = inflatedView.findViewById<Button>(R.id.btnCancel)

        txtConfirmLabel.text = getText(R.string.addr_bo_tvw_confirm_deletion)

        // Sends the delete for the nickname at itemToDelete, reloads the lists, shows them in a
        // new adapter, then dismisses, which also fires the dismiss listener above.
        btnConfirm.setOnClickListener {
            //DELETE ADDRESS IN DATABASE
            RequestsUser().removeSavedAddressesDELETERequest(
                this@BOSavedAddressesScreen,
                SavedAddresses.addressNicknameList[itemToDelete]
            )

            RequestsUser().savedAddressesGETRequest(this@BOSavedAddressesScreen)
            findViewById<RecyclerView>(R.id.savedAddressesRecyclerView).adapter =
                RecyclerSavedAddresses(
                    this@BOSavedAddressesScreen,
                    SavedAddresses.addressNicknameList,
                    SavedAddresses.addressLineOneList,
                    SavedAddresses.addressLineTwoList,
                    SavedAddresses.addressCityList,
                    SavedAddresses.addressStateList,
                    SavedAddresses.addressZipList
                )
            popupWindow.dismiss()
        }

        // Cancel deletes nothing; reloading and rebuilding the adapter puts the swiped row back in
        // view.
        btnCancel.setOnClickListener {
            RequestsUser().savedAddressesGETRequest(this@BOSavedAddressesScreen)
            findViewById<RecyclerView>(R.id.savedAddressesRecyclerView).adapter =
                RecyclerSavedAddresses(
                    this@BOSavedAddressesScreen,
                    SavedAddresses.addressNicknameList,
                    SavedAddresses.addressLineOneList,
                    SavedAddresses.addressLineTwoList,
                    SavedAddresses.addressCityList,
                    SavedAddresses.addressStateList,
                    SavedAddresses.addressZipList
                )
            popupWindow.dismiss()
        }
    }

    //handle address search result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code are ignored.
        if (requestCode == Global.PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The place's coordinates go to LocationHandler.getAddress before
                    // BOAddAddressScreen is started, so the address is looked up first.
                    val place = PlaceAutocomplete.getPlace(this, data)
                    val location = place.latLng
                    val locationHandler = LocationHandler()
                    locationHandler.getAddress(this, location)
                    startActivity(Intent(this, BOAddAddressScreen::class.java))
                }
                // On a widget error the progress bar is cleared and a message shown, and the
                // screen stays as it was.
                PlaceAutocomplete.RESULT_ERROR -> {
                    MyToolbar().removeProgressBar(this@BOSavedAddressesScreen)
                    Toast.makeText(
                        this,
                        "Error retrieving location.",
                        Toast.LENGTH_LONG
                    ).show()
                }
                RESULT_CANCELED -> { // The user canceled the operation.
                    MyToolbar().removeProgressBar(this@BOSavedAddressesScreen)
                }
            }
        }
    }

    /**
     * Clears the progress bar on each resume, such as returning from the widget or from
     * BOAddAddressScreen.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(this@BOSavedAddressesScreen)
        super.onResume()
    }
}
