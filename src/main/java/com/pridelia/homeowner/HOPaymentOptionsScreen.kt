/*
 * Lists the saved cards from PaymentOptions and lets the user add one, or remove one by swiping.
 * onCreate requests all cards and, if any exist, binds RecyclerPaymentOptions to PaymentOptions'
 * parallel lists and attaches a swipe handler. A swipe stores the row position in itemToDelete and
 * opens a confirmation popup. Confirm removes the card at that position; both confirm and cancel
 * then request the cards again and put a new adapter on the recycler before dismissing the popup.
 * The add button opens HOUpdateChargeAccountScreen.
 */
package com.pridelia.homeowner

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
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
import com.pridelia.CurrentState
import com.pridelia.MyToolbar
import com.pridelia.PaymentOptions
import com.pridelia.R
import com.pridelia.SwipeToDeleteCallback
import com.pridelia.recyclers.RecyclerPaymentOptions
import com.pridelia.requests.RequestsUser

@Suppress("UNUSED_VARIABLE", "LocalVariableName", "UNCHECKED_CAST")
class HOPaymentOptionsScreen : AppCompatActivity() {

    private val screenName: String = "Payment Options"

    /**
     * Set in onSwiped before confirmDeletion runs, and read by the confirm listener; it holds an
     * adapter position, which also indexes the PaymentOptions lists.
     */
    var itemToDelete: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_payment_options)
        CurrentState.currentScreen = screenName

        // Setup toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)

        // Get views
        val txtNoPaymentOptions: TextView = findViewById(R.id.txtNoPaymentOptions)
        val btnAddPaymentOption: FloatingActionButton = findViewById(R.id.btnAddPaymentOption)
        val recyclerView: RecyclerView = findViewById(R.id.paymentOptionsRecyclerView)

        // Get all credit cards
        val getStatus = RequestsUser().getAllCreditCardsGETRequest(this)
        val status: Boolean = getStatus.first() as Boolean
        // Unlike the other screens, the error message is taken from the second element of the
        // result rather than the last.
        val errorMsg: String = getStatus[1] as String
        if (!status) Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show()

        // Add payment option button action
        btnAddPaymentOption.setOnClickListener {
            startActivity(Intent(this, HOUpdateChargeAccountScreen::class.java))
        }

        // With no cards the message is shown and no adapter or swipe handler is attached, so there
        // is nothing to swipe.
        if (PaymentOptions.cardIdList.size == 0) {
            txtNoPaymentOptions.visibility = View.VISIBLE
        } else {
            // Lists from PaymentOptions class passed to RecyclerPaymentOptions
            val brandList: MutableList<String> = PaymentOptions.brandList
            val cardIdList: MutableList<String> = PaymentOptions.cardIdList
            val expMonthList: MutableList<Int> = PaymentOptions.expMonthList
            val expYearList: MutableList<Int> = PaymentOptions.expYearList
            val lastFourList: MutableList<String> = PaymentOptions.lastFourList
            val zipCodeList: MutableList<String> = PaymentOptions.zipCodeList

            // Payment options recycler view
            val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
            val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = layoutManager
            adapter = RecyclerPaymentOptions(this, brandList, cardIdList,
                    expMonthList, expYearList, lastFourList, zipCodeList)
            recyclerView.adapter = adapter

            recyclerView.addItemDecoration(
                    DividerItemDecoration(recyclerView.context,
                            (layoutManager as LinearLayoutManager).orientation)
            )

            val swipeToDeleteCallback = object : SwipeToDeleteCallback(this) {
                @RequiresApi(Build.VERSION_CODES.KITKAT)
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The position is captured first, because the popup's confirm button relies on
                    // it after the card list has been requested again.
                    itemToDelete = viewHolder.adapterPosition
                    RequestsUser().getAllCreditCardsGETRequest(this@HOPaymentOptionsScreen)
                    confirmDeletion()
                }
            }
            // ItemTouchHelper passes swipe gestures on the recycler to the callback's onSwiped.
            val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        val id: Int = item!!.itemId
        when (id) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }

    private fun confirmDeletion() {
        val linearLayout: LinearLayout = findViewById(R.id.llPaymentOptions)
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        // Inflating with linearLayout as parent but attachToRoot false gives the view its layout
        // params without adding it to the screen; the popup window hosts it instead.
        val customView: View = layoutInflater.inflate(R.layout.popup_window_confirmation,
                linearLayout, false)
        val widthOfPopup: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        val heightOfPopup: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        val popupFocusable: Boolean = true
        val mPopupWindow = PopupWindow(customView, widthOfPopup, heightOfPopup, popupFocusable)
        // The popup is centred over linearLayout with no offset.
        mPopupWindow.showAtLocation(linearLayout, Gravity.CENTER,   0, 0)
        // Dismissed with back or an outside touch, the swiped-away row is drawn again.
        mPopupWindow.setOnDismissListener { findViewById<RecyclerView>(R.id.paymentOptionsRecyclerView).adapter?.notifyDataSetChanged() }

        val txtConfirmLabel: TextView = customView.findViewById(R.id.txtConfirmLabel)
        val btnConfirm: Button = customView.findViewById(R.id.btnConfirm)
        val btnCancel: Button = customView.findViewById(R.id.btnCancel)

        txtConfirmLabel.text = getText(R.string.addr_bo_tvw_confirm_deletion)

        // These are references to the PaymentOptions lists taken when the popup opens; every
        // adapter built by the buttons below uses them.
        val brandList = PaymentOptions.brandList
        val cardIdList = PaymentOptions.cardIdList
        val expMonthList = PaymentOptions.expMonthList
        val expYearList = PaymentOptions.expYearList
        val lastFourList = PaymentOptions.lastFourList
        val zipCodeList = PaymentOptions.zipCodeList

        // Confirm first removes the row from the display through a separate RecyclerPaymentOptions
        // over the same lists, then removes the card whose id sits at itemToDelete, then refreshes
        // the list.
        btnConfirm.setOnClickListener {
            // Remove item from list display
            RecyclerPaymentOptions(this, brandList, cardIdList, expMonthList,
                    expYearList, lastFourList, zipCodeList).removeDisplayAt(itemToDelete)

            // Remove payment option
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // removePaymentOption is annotated for KitKat and later, so the call is guarded;
                // on older versions only the display removal and the refresh run.
                RecyclerPaymentOptions(this, brandList, cardIdList, expMonthList,
                        expYearList, lastFourList, zipCodeList)
                        .removePaymentOption(cardIdList[itemToDelete])
            }

            // Retrieve card list again and set new adapter list
            RequestsUser().getAllCreditCardsGETRequest(this)
            val recyclerView: RecyclerView = findViewById(R.id.paymentOptionsRecyclerView)
            val newAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
                    RecyclerPaymentOptions(this, brandList, cardIdList, expMonthList,
                            expYearList, lastFourList, zipCodeList)
            recyclerView.adapter = newAdapter

            // Dismissing triggers the dismiss listener, which calls notifyDataSetChanged on the
            // adapter that was just set on the recycler.
            mPopupWindow.dismiss()
        }

        // Cancel removes nothing; it requests the list again and sets a fresh adapter, so the
        // swiped row is drawn again.
        btnCancel.setOnClickListener {
            // Retrieve card list again and set new adapter list
            RequestsUser().getAllCreditCardsGETRequest(this)
            val recyclerView: RecyclerView = findViewById(R.id.paymentOptionsRecyclerView)
            val newAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
                    RecyclerPaymentOptions(this, brandList, cardIdList, expMonthList,
                            expYearList, lastFourList, zipCodeList)
            recyclerView.adapter = newAdapter

            mPopupWindow.dismiss()
        }
    }
}
