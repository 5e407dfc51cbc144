/*
 * Shows a customer's saved payment cards as a list of rows, each giving the brand and a masked
 * card number. Card data arrives as parallel lists that share one index. Tapping a row checks that
 * card with a server request. On success it copies the card's fields into the shared
 * PaymentOptions object and then opens the charge-account screen, so that screen can read the
 * chosen card there. On failure it shows the returned error message.
 */
package com.pridelia.recyclers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.pridelia.MyToolbar
import com.pridelia.PaymentOptions
import com.pridelia.R
import com.pridelia.homeowner.HOChargeAccountScreen
import com.pridelia.requests.RequestsUser

class RecyclerPaymentOptions (
        private val context: Context,
        private val brandList: MutableList<String>,
        private val cardIdList: MutableList<String>,
        private val expMonthList: MutableList<Int>,
        private val expYearList: MutableList<Int>,
        private val lastFourList: MutableList<String>,
        private val zipCodeList: MutableList<String>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val newView: View = LayoutInflater.from(context).inflate(R.layout.ho_payment_option_recycler_row, parent, false)
        return Item(newView)
    }

    /**
     * Reads the same index from all six lists, so each list must be at least as long as brandList,
     * which sets the item count. A shorter list throws here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val brand = brandList[index]
        val cardId = cardIdList[index]
        val expMonth = expMonthList[index]
        val expYear = expYearList[index]
        val lastFour = lastFourList[index]
        val zipCode = zipCodeList[index]

        // Only the last four digits are stored, so the rest is padded with a fixed mask; for
        // example "4242" becomes "xxxx-xxxx-xxxx-4242".
        val lastFourDisplay = "xxxx-xxxx-xxxx-" + lastFour

        val myHolder = holder as Item
        myHolder.txtBrand.text = brand
        myHolder.txtLastFour.text = lastFourDisplay

        // The listener is set again on every bind, so a recycled row acts on the card it now
        // shows, not on one it showed earlier.
        myHolder.btnPaymentItem.setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The context passed to the constructor must be an Activity, or this cast throws
                // when a row is tapped.
                MyToolbar().displayProgressBar(context as Activity)

                // First element is the success flag, last element is the error message
                val credit = RequestsUser().getCreditCardGETRequest(context, cardId)
                if (credit.first() as Boolean) {
                    // These values must be set before the next screen starts, because that screen
                    // is handed only the class to open and no extras.
                    PaymentOptions.brand = brand
                    PaymentOptions.cardId = cardId
                    PaymentOptions.expMonth = expMonth
                    PaymentOptions.expYear = expYear
                    PaymentOptions.lastFour = lastFour
                    PaymentOptions.zipCode = zipCode

                    context.startActivity(Intent(context, HOChargeAccountScreen::class.java))
                }
                else {
                    // The progress bar is removed only on this path, so the user can dismiss the
                    // error and tap again.
                    MyToolbar().removeProgressBar(context)
                    Toast.makeText(context, credit.last() as String, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * This only tells the list view that a row is gone. The caller must already have removed that
     * index from every backing list, or the item count will not match the rows shown.
     */
    fun removeDisplayAt(index: Int) {
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, brandList.size)
    }

    /**
     * This sends only the delete request and leaves the lists and rows unchanged. Pair it with
     * list removal and removeDisplayAt to update the screen.
     */
    fun removePaymentOption(cardId: String) {
        RequestsUser().removeCreditCardDELETERequest(context, cardId)
    }

    override fun getItemCount(): Int {
        return brandList.size
    }

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var btnPaymentItem = itemView.findViewById<LinearLayout>(R.id.btnPaymentItem)
        internal var txtBrand = itemView.findViewById<TextView>(R.id.txtBrand)
        internal var txtLastFour = itemView.findViewById<TextView>(R.id.txtLastFour)
    }
}
