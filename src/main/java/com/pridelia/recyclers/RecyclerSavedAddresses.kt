/*
 * Shows saved addresses as rows with a nickname, two street lines, a combined city and state line,
 * and a zip code. The six fields come from parallel lists read at the same index, and the
 * first-line list sets the row count. An empty second street line is hidden.
 */
package com.pridelia.recyclers

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pridelia.R

class RecyclerSavedAddresses (
        private val context: Context,
        private val addrNicknameList: MutableList<String>,
        private val addrLineOneList: MutableList<String>,
        private val addrLineTwoList: MutableList<String>,
        private val addrCityList: MutableList<String>,
        private val addrStateList: MutableList<String>,
        private val addrZipList: MutableList<String>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val newView: View = LayoutInflater.from(context).inflate(R.layout.bo_saved_addresses_recycler_row, parent, false)
        return Item(newView)
    }

    /**
     * Every list is read at this index, so each must be at least as long as addrLineOneList, which
     * sets getItemCount. A shorter one, including the nickname list, throws here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val nickname = addrNicknameList[index]
        val line1 = addrLineOneList[index]
        val line2 = addrLineTwoList[index]
        val city = addrCityList[index]
        val state = addrStateList[index]
        val zip = addrZipList[index]

        // Joins city and state for one text view; for example "Austin" and "TX" become "Austin,
        // TX".
        val cityState = "$city, $state"

        val myHolder = holder as Item
        myHolder.txtAddressNickname.text = nickname
        myHolder.txtAddressLineOne.text = line1
        myHolder.txtAddressLineTwo.text = line2
        myHolder.txtCityState.text = cityState
        myHolder.txtZip.text = zip

        // Visibility is set in both branches, because recycled rows keep the state from their last
        // bind. Without the VISIBLE reset, a row that once had no second line would stay hidden.
        if (line2 == "") {
            myHolder.txtAddressLineTwo.visibility = View.GONE
        } else {
            myHolder.txtAddressLineTwo.visibility = View.VISIBLE
        }
    }

    /**
     * The count comes from the first-line list rather than the nickname list, so the other five
     * lists must match its length.
     */
    override fun getItemCount(): Int {
        return addrLineOneList.size
    }

    inner class Item(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var btnAddressItem = itemView.findViewById<LinearLayout>(R.id.btnAddressItem)
        internal var txtAddressNickname = itemView.findViewById<TextView>(R.id.txtAddressNickname)
        internal var txtAddressLineOne = itemView.findViewById<TextView>(R.id.txtAddressLineOne)
        internal var txtAddressLineTwo = itemView.findViewById<TextView>(R.id.txtAddressLineTwo)
        internal var txtCityState = itemView.findViewById<TextView>(R.id.txtCityState)
        internal var txtZip = itemView.findViewById<TextView>(R.id.txtZip)
    }
}
