/*
 * Shows one job's full details, drawn entirely from fields on CurrentState that an earlier screen
 * has filled, and offers the actions that fit the current mode and job status. onCreate builds the
 * screen once. It adds service dates, prices, address, photos and requirement rows as views, then
 * a long if/else chain picks which buttons to show and sets the title. Each action button does one
 * of three things: opens another screen directly, runs a GET through RequestsJobFlow before
 * navigating, or sets popupWindowLabel and calls confirmJob, whose confirm button compares that
 * label to choose which POST to send. The MapView is started in onCreate, and onMapReady later
 * draws a circle or a marker depending on mode and status.
 */
package com.pridelia.both

import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Formatter
import com.pridelia.Global
import com.pridelia.MyToolbar
import com.pridelia.R
import com.pridelia.Slack
import com.pridelia.homeowner.HOJobBillScreen
import com.pridelia.homeowner.HOSydewyrkerProfileScreen
import com.pridelia.homeowner.HOSydewyrkerReviewScreen
import com.pridelia.requests.RequestURLs
import com.pridelia.requests.RequestsJobFlow
import com.pridelia.sydewyrker.SWHomeownerProfileScreen
import com.pridelia.sydewyrker.SWJobBillScreen
import com.pridelia.sydewyrker.SWJobPhotosReviewScreen

/**
 * Activity that is also the map callback, so getMapAsync(this) in onCreate leads to onMapReady
 * below.
 */
class BOFullJobScreen : AppCompatActivity(), OnMapReadyCallback {

    private val screenName = "Full Job"
    /**
     * Heading texts for the price section: charges is the default, while earnings and
     * platformCharges replace the section and fee headings in sw mode.
     */
    private val earnings = "Earnings"
    private val charges = "Charges"
    private val platformCharges = "Platform Charges"
    /**
     * Set by each confirming button just before it calls confirmJob, which both shows this text
     * and compares it with string resources to pick a request, so it must hold exactly one of
     * those resource texts. Being lateinit, reading it before any button has set it throws.
     */
    private lateinit var popupWindowLabel: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bo_full_job)
        // Recorded first so other code reading CurrentState.currentScreen sees this screen.
        CurrentState.currentScreen = screenName

        val txtNotice = findViewById<TextView>(R.id.txtNotice)
        val txtFullJob = findViewById<TextView>(R.id.txtFullJob)
        val txtPriceLabel = findViewById<TextView>(R.id.txtPriceLabel)
        val txtBasePrice = findViewById<TextView>(R.id.txtBasePrice)
        val txtPlatformServiceFeeLabel = findViewById<TextView>(R.id.txtPlatformServiceFeeLabel)
        val txtPlatformServiceFee = findViewById<TextView>(R.id.txtPlatformServiceFee)
        val txtTaxesCharged = findViewById<TextView>(R.id.txtTaxesCharged)
        val txtTotalPrice = findViewById<TextView>(R.id.txtTotalPrice)
        val txtJobDescriptionLabel = findViewById<TextView>(R.id.txtJobDescriptionLabel)
        val txtJobDescription = findViewById<TextView>(R.id.txtJobDescription)
        val txtJobStatus = findViewById<TextView>(R.id.txtJobStatus)
        val txtDistanceInMiles = findViewById<TextView>(R.id.txtDistanceInMiles)
        val txtAddressLineOne = findViewById<TextView>(R.id.txtAddressLineOne)
        val txtAddressLineTwo = findViewById<TextView>(R.id.txtAddressLineTwo)
        val txtAddressCityState = findViewById<TextView>(R.id.txtAddressCityState)
        val txtAddressZip = findViewById<TextView>(R.id.txtAddressZip)
        val txtServiceDateLabel = findViewById<TextView>(R.id.txtServiceDateLabel)
        val btnStart = findViewById<Button>(R.id.btnStart)
        val btnViewHireRequest = findViewById<Button>(R.id.btnViewHireRequest)
        val btnViewHomeowner = findViewById<Button>(R.id.btnViewHomeowner)
        val btnMarkComplete = findViewById<Button>(R.id.btnMarkComplete)
        val btnCancel = findViewById<Button>(R.id.btnCancel)
        val btnRequest = findViewById<Button>(R.id.btnRequest)
        val btnCancelRequest = findViewById<Button>(R.id.btnCancelRequest)
        val btnReviewSydewyrker = findViewById<Button>(R.id.btnReviewSydewyrker)
        val btnViewBill = findViewById<Button>(R.id.btnViewBill)
        val rlNotice = findViewById<RelativeLayout>(R.id.rlNotice)
        val llTaxesCharged = findViewById<LinearLayout>(R.id.llTaxesCharged)
        val llJobDescription = findViewById<LinearLayout>(R.id.llJobDescription)
        val llRequirements = findViewById<LinearLayout>(R.id.llRequirements)
        val mapBOFullJob = findViewById<MapView>(R.id.mapBOFullJob)

        // action bar
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        MyToolbar().addBackArrow(this)

        //service dates and timeframes
        var list: MutableList<String>
        // The dates and timeframes lists are read with the same index, so jobServiceTimeframes
        // must have at least as many entries as jobServiceDatesAll. Each date entry is read as
        // year, month, day at positions 0, 1, 2; an entry of year Y, month M, day D becomes the
        // text M/D/Y.
        for (indexPrideLia in 0 until CurrentState.jobServiceDatesAll.size) {
            val jobServiceDatesAll = CurrentState.jobServiceDatesAll[indexPrideLia]
            val jobServiceTimeframes = CurrentState.jobServiceTimeframes[indexPrideLia]
            val year = jobServiceDatesAll[0]
            val month = jobServiceDatesAll[1]
            val day = jobServiceDatesAll[2]
            val jobServiceDates = "$month/$day/$year"

            // A fresh list for each date, so the timeframes of one date never carry into the next
            // row.
            list = mutableListOf()
            for (st in jobServiceTimeframes) {
                // Normalizes the case of each timeframe, e.g. MORNING becomes Morning.
                list.add(st.toLowerCase().capitalize())
            }
            // Exactly three timeframes collapse to All Day. Otherwise the brackets from the list's
            // toString are stripped, e.g. [Morning, Evening] becomes Morning, Evening, and the row
            // reads M/D/Y - Morning, Evening.
            val jobServiceTimes = if (list.size == 3) "All Day" else list.toString().replace("[", "").replace("]", "")
            val jobServiceDateTime = "$jobServiceDates - $jobServiceTimes"

            // add textView
            val tvw = TextView(this)
            tvw.setTextColor(ContextCompat.getColor(this, R.color.prideliaBlue))
            tvw.textSize = 16F
            tvw.text = jobServiceDateTime
            val llServiceDatesTimes = findViewById<LinearLayout>(R.id.llServiceDatesTimes)
            val lp = ActionBar.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // The margin value is in pixels, not dp.
            lp.bottomMargin = 10
            llServiceDatesTimes.addView(tvw, lp)

            // update text if more than one service date
            if (CurrentState.jobServiceDatesAll.size > 1) {
                txtServiceDateLabel.text = getString(R.string.bfjb_txt_service_dates_label)
            } else {
                txtServiceDateLabel.text = getString(R.string.bfjb_txt_service_date_label)
            }
        }
        //setting the google map
        mapBOFullJob.onCreate(null)
        mapBOFullJob.onResume()
        mapBOFullJob.getMapAsync(this)



        // Heading is the option type and description joined by a comma.
        val jobTypeDescription = "${CurrentState.jobOptionType}, ${CurrentState.jobOptionDescription}"
        txtFullJob.text = jobTypeDescription
        // Prices start in the layout used outside sw mode: base price, plus fee, plus taxes, and
        // total charged. Each amount goes through Formatter().priceFormatter and gets a dollar
        // sign in front.
        txtPriceLabel.text = charges   // default
        var basePrice = "\$${Formatter().priceFormatter(CurrentState.jobQuoteBasePrice)}"
        var platformServiceFee = "+ \$${Formatter().priceFormatter(CurrentState.jobQuotePlatformServiceFee)}"
        var taxesCharged = "+ \$${Formatter().priceFormatter(CurrentState.jobQuoteTaxesCharged)}"
        var totalPrice = "\$${Formatter().priceFormatter(CurrentState.jobQuoteTotalCharged)}"
        // sw mode renames the section and fee row, shows the platform commission as a subtraction,
        // hides the taxes row and shows jobQuoteSydeWyrkerCut as the total. The taxes text is
        // still written below, but its row stays hidden.
        if (CurrentState.currentMode == "sw") {
            txtPlatformServiceFeeLabel.text = platformCharges
            txtPriceLabel.text = earnings
            platformServiceFee = "- \$${Formatter().priceFormatter(CurrentState.jobQuotePlatformCommission)}"
            llTaxesCharged.visibility = View.GONE
            totalPrice = "\$${Formatter().priceFormatter(CurrentState.jobQuoteSydeWyrkerCut)}"
        }
        txtBasePrice.text = basePrice
        txtPlatformServiceFee.text = platformServiceFee
        txtTaxesCharged.text = taxesCharged
        txtTotalPrice.text = totalPrice

        // An empty description hides the label, the text and their container together; otherwise
        // only the text is filled.
        if (CurrentState.jobDescription == "") {
            txtJobDescriptionLabel.visibility = View.GONE
            txtJobDescription.visibility = View.GONE
            llJobDescription.visibility = View.GONE
        } else {
            txtJobDescription.text = CurrentState.jobDescription
        }
        // jobUserStatus is copied from jobStatus here. Every later status check, including those
        // in onMapReady, lowercases it before comparing with the Global constants, while
        // txtJobStatus shows the status with its original casing.
        CurrentState.jobUserStatus = CurrentState.jobStatus
        txtJobStatus.text = CurrentState.jobStatus
        if (CurrentState.currentMode == "sw") {
            // Distance appears only in sw mode and only when nonzero. "%.2f" gives two decimals
            // and removePrefix drops one leading zero, so 0.75 becomes .75 miles away while 3.5
            // becomes 3.50 miles away.
            if (CurrentState.jobDistanceInMiles != 0.0) {
                txtDistanceInMiles.visibility = View.VISIBLE
                txtDistanceInMiles.text = "${"%.2f".format(CurrentState.jobDistanceInMiles).removePrefix("0")} miles away"
            }
        }

        //visibility based on modes and job status
        if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusAvailable ||
            CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusRequestedByYou) {
            txtAddressLineOne.visibility = View.GONE
            txtAddressLineTwo.visibility = View.GONE
            txtAddressCityState.visibility = View.GONE
            txtAddressZip.visibility = View.GONE
        }
        txtAddressLineOne.text = CurrentState.jobAddressLineOne
        // Line two is hidden when it is empty or equals the string "null".
        if (CurrentState.jobAddressLineTwo != "" && CurrentState.jobAddressLineTwo != "null") {
            txtAddressLineTwo.text = CurrentState.jobAddressLineTwo
        } else { txtAddressLineTwo.visibility = View.GONE }
        val addressCityState = "${CurrentState.jobAddressCity}, ${CurrentState.jobAddressState}"
        txtAddressCityState.text = addressCityState
        txtAddressZip.text = CurrentState.jobAddressZip

        //photos
        for (p in CurrentState.jobPhotos) {
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            // Photo entries are paths relative to mainPrideliaURL. Tapping a photo stores its path
            // for BOFullPhotoScreen to read.
            Picasso.with(this).load(RequestURLs.mainPrideliaURL + p).into(iv)
            // Each listener captures its own p, so every image opens its own path.
            iv.setOnClickListener {
                CurrentState.currentFullPhoto = p
                startActivity(Intent(this, BOFullPhotoScreen::class.java))
            }

            // add imageview
            val llJobImages = findViewById<LinearLayout>(R.id.llJobImages)
            val lp = LinearLayout.LayoutParams(MATCH_PARENT, 1200)
            lp.bottomMargin = 10
            llJobImages.addView(iv, lp)
        }

        // requirements
        if (CurrentState.jobUserStatus.toLowerCase() == Global.statusReviewNotCompleted) {
            llRequirements.visibility = View.GONE
        } else if (CurrentState.jobUserStatus.toLowerCase() == Global.statusCompleted || CurrentState.currentMode != "sw") {
            llRequirements.visibility = View.GONE
        }
        // sw requirements
        for (r in 0 until CurrentState.jobOptionSWRequirements.size) {
            val requirement = "- ${CurrentState.jobOptionSWRequirements[r]}"

            // add textView
            val tvw = TextView(this)
            tvw.setTextColor(ContextCompat.getColor(this, R.color.prideliaBlue))
            tvw.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvw.textSize = 18F
            tvw.text = requirement
            val llSWRequirements = findViewById<LinearLayout>(R.id.llSWRequirements)
            val lp = ActionBar.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            lp.bottomMargin = 10
            llSWRequirements.addView(tvw, lp)
        }
        // ho requirements
        for (r in 0 until CurrentState.jobOptionHORequirements.size) {
            val requirement = "- ${CurrentState.jobOptionHORequirements[r]}"

            // add textView
            val tvw = TextView(this)
            tvw.setTextColor(ContextCompat.getColor(this, R.color.prideliaBlue))
            tvw.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvw.textSize = 18F
            tvw.text = requirement
            val llHORequirements = findViewById<LinearLayout>(R.id.llHORequirements)
            val lp = ActionBar.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            lp.bottomMargin = 10
            llHORequirements.addView(tvw, lp)
        }


        // notice
        val jobPhoneNumber = CurrentState.jobConnectPhoneNumber
        val hoConnectPhoneNumber = "Contact the homeowner at $jobPhoneNumber."
        val swConnectPhoneNumber = "Contact the SydeWyrker at $jobPhoneNumber."
        if (jobPhoneNumber != "") {
            txtNotice.textSize = 18F
            txtNotice.gravity = Gravity.CENTER
            if (CurrentState.currentMode == "sw") {
                txtNotice.text = hoConnectPhoneNumber
            } else {
                txtNotice.text = swConnectPhoneNumber
            }
            rlNotice.visibility = View.VISIBLE
        }

        // buttons and title based on mode and job status
        if (CurrentState.currentMode == "ho" && CurrentState.jobUserStatus.toLowerCase() == Global.statusCreated
            || CurrentState.currentMode == "" && CurrentState.jobUserStatus.toLowerCase() == Global.statusCreated
        ) {
            btnCancel.visibility = View.VISIBLE
            title = "Current Job"
        } else if (CurrentState.currentMode == "ho" && CurrentState.jobUserStatus.toLowerCase() == Global.statusAvailable
            || CurrentState.currentMode == "" && CurrentState.jobUserStatus.toLowerCase() == Global.statusAvailable
        ) {
            btnCancel.visibility = View.VISIBLE
            title = "Current Job"
        } else if (CurrentState.currentMode == "ho" && CurrentState.jobUserStatus.toLowerCase() == Global.statusHireRequested
            || CurrentState.currentMode == "" && CurrentState.jobUserStatus.toLowerCase() == Global.statusHireRequested) {
            btnCancel.visibility = View.VISIBLE
            btnViewHireRequest.visibility = View.VISIBLE
            title = "Requested Job"
        } else if (CurrentState.currentMode == "ho" && CurrentState.jobUserStatus.toLowerCase() == Global.statusInProgress
            || CurrentState.currentMode == "" && CurrentState.jobUserStatus.toLowerCase() == Global.statusInProgress) {
            title = "In Progress Job"
        } else if (CurrentState.jobUserStatus.toLowerCase() == Global.statusReviewNotCompleted) {
            btnReviewSydewyrker.visibility = View.VISIBLE
            btnViewBill.visibility = View.VISIBLE
            title = "Completed Job"
        } else if (CurrentState.currentMode == "ho" && CurrentState.jobUserStatus.toLowerCase() == Global.statusTimeframePassed
            || CurrentState.currentMode == "" && CurrentState.jobUserStatus.toLowerCase() == Global.statusTimeframePassed) {
            btnCancel.visibility = View.VISIBLE
            title = "Expired Job"
        } else if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusAvailable) {
            rlNotice.visibility = View.VISIBLE
            btnViewHomeowner.visibility = View.VISIBLE
            btnRequest.visibility = View.VISIBLE
            title = "Available Job"
        } else if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusRequestedByYou) {
            btnViewHomeowner.visibility = View.VISIBLE
            title = "Requested Job"
        } else if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusHired) {
            btnViewHomeowner.visibility = View.VISIBLE
            btnStart.visibility = View.VISIBLE
            btnCancel.visibility = View.VISIBLE
            title = "In Progress Job"
        } else if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusInProgress) {
            btnViewHomeowner.visibility = View.VISIBLE
            btnMarkComplete.visibility = View.VISIBLE
            title = "In Progress Job"
        } else if (CurrentState.jobUserStatus.toLowerCase() == Global.statusCancelled) {
            title = "Cancelled Job"
        } else if (CurrentState.jobUserStatus.toLowerCase() == Global.statusCompleted) {
            btnViewBill.visibility = View.VISIBLE
            title = "Completed Job"
        }

        // A tap navigates only when the notice shows one of the contact strings, which happens
        // only when a phone number was present.
        rlNotice.setOnClickListener {
            if (txtNotice.text == hoConnectPhoneNumber || txtNotice.text == swConnectPhoneNumber) {
                startActivity(Intent(this, BOContactUserScreen::class.java))
            }
        }

        // Confirming buttons only set the label; the request itself waits for the popup's confirm
        // button.
        btnStart.setOnClickListener {
            popupWindowLabel = getText(R.string.conf_bo_tvw_start_job_label).toString()
            confirmJob()
        }
        // RequestsJobFlow calls return a list whose first element is a success Boolean and whose
        // last is a message String. On success the next screen opens, and onResume removes the
        // progress bar when this screen comes back. On failure the bar is removed at once and the
        // message is shown as a toast.
        btnViewHireRequest.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            // GET request for this job's hire request
            val responseList = RequestsJobFlow().nextHireGETRequest(this, CurrentState.jobID)
            val isSuccessful = responseList.first() as Boolean
            val message = responseList.last() as String
            if (isSuccessful) {
                startActivity(Intent(this, HOSydewyrkerProfileScreen::class.java))
            } else {
                MyToolbar().removeProgressBar(this)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
        btnViewHomeowner.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            // GET request for the homeowner profile
            val responseList: List<*>
            responseList = RequestsJobFlow().swViewHomeownerGETRequest(this, CurrentState.jobID)
            val isSuccessful = responseList.first() as Boolean
            val message = responseList.last() as String
            if (isSuccessful) {
                startActivity(Intent(this, SWHomeownerProfileScreen::class.java))
            } else {
                MyToolbar().removeProgressBar(this)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
        // No request is made here, so the progress bar stays until onResume runs on return.
        btnMarkComplete.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            startActivity(Intent(this, SWJobPhotosReviewScreen::class.java))
        }
        btnCancel.setOnClickListener {
            popupWindowLabel = getText(R.string.conf_bo_tvw_job_cancellation_label).toString()
            confirmJob()
        }
        btnRequest.setOnClickListener {
            popupWindowLabel = getText(R.string.conf_bo_tvw_job_request_label).toString()
            confirmJob()
        }
        btnCancelRequest.setOnClickListener {
            popupWindowLabel = getText(R.string.conf_bo_tvw_cancel_request_label).toString()
            confirmJob()
        }

        btnReviewSydewyrker.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            startActivity(Intent(this, HOSydewyrkerReviewScreen::class.java))
        }
        // Both the request and the destination depend on mode: sw uses swViewBillGETRequest and
        // SWJobBillScreen, and any other mode uses the ho request and HOJobBillScreen.
        btnViewBill.setOnClickListener {
            MyToolbar().displayProgressBar(this)
            // GET request for the bill, then go to the appropriate screen
            val responseList: List<*>
            if (CurrentState.currentMode == "sw") {
                responseList = RequestsJobFlow().swViewBillGETRequest(this, CurrentState.jobID)
                val isSuccessful = responseList.first() as Boolean
                val message = responseList.last() as String
                if (isSuccessful) {
                    startActivity(Intent(this, SWJobBillScreen::class.java))
                } else {
                    MyToolbar().removeProgressBar(this)
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                }
            } else {
                responseList = RequestsJobFlow().hoViewBillGETRequest(this, CurrentState.jobID)
                val isSuccessful = responseList.first() as Boolean
                val message = responseList.last() as String
                if (isSuccessful) {
                    startActivity(Intent(this, HOJobBillScreen::class.java))
                } else {
                    MyToolbar().removeProgressBar(this)
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * Shows a focusable popup centered over llFullJob with popupWindowLabel as its text. Its
     * confirm button sends the POST whose string resource equals that label, so a new confirmed
     * action needs both a button that sets a new resource text and a matching branch here. The
     * cancellation label leads to swCancelJobPOSTRequest in sw mode and to hoCancelJobPOSTRequest
     * in any other mode.
     */
    private fun confirmJob() {
        // inflate the confirmation popup
        val layout = findViewById<LinearLayout>(R.id.llFullJob)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_window_confirmation, layout, false)
        // Being focusable, the popup takes touch and key focus, so the back key dismisses it.
        val popupWindow = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true)
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0)

        val txtConfirmLabel = popupView.findViewById<TextView>(R.id.txtConfirmLabel)
        val btnConfirm = popupView.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = popupView.findViewById<Button>(R.id.btnCancel)

        txtConfirmLabel.text = popupWindowLabel
        // Confirm does not dismiss the popup. On success the code navigates away; on failure the
        // progress bar is removed and the popup stays open for another try.
        btnConfirm.setOnClickListener {
            // Type and city/state are captured before the request for the summary text passed to
            // Slack().androidHook.
            val jobOptionType = CurrentState.jobOptionType
            val addressCityState = "${CurrentState.jobAddressCity}, ${CurrentState.jobAddressState}"
            MyToolbar().displayProgressBar(this)

            if (popupWindowLabel == getText(R.string.conf_bo_tvw_start_job_label).toString()) {
                // start job call
                val responseList = RequestsJobFlow().startJobPOSTRequest(this, CurrentState.jobID)
                val isSuccessful = responseList.first() as Boolean
                val message = responseList.last() as String
                // The message is shown as a toast in both outcomes. On success BONavigationDrawer
                // is started without finishing this activity.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                if (isSuccessful) {
                    Slack().androidHook("A $jobOptionType job has been started in $addressCityState.")
                    startActivity(Intent(this, BONavigationDrawer::class.java))
                } else {
                    MyToolbar().removeProgressBar(this)
                }
            } else if (popupWindowLabel == getText(R.string.conf_bo_tvw_job_cancellation_label).toString()) {
                // cancel call
                if (CurrentState.currentMode == "sw") {
                    val responseList = RequestsJobFlow().swCancelJobPOSTRequest(this, CurrentState.jobID)
                    val isSuccessful = responseList.first() as Boolean
                    val message = responseList.last() as String
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    if (isSuccessful) {
                        Slack().androidHook("A SydeWyrker cancelled a $jobOptionType job in $addressCityState.")
                        startActivity(Intent(this, BONavigationDrawer::class.java))
                    } else {
                        MyToolbar().removeProgressBar(this)
                    }
                } else {
                    // ho
                    val responseList = RequestsJobFlow().hoCancelJobPOSTRequest(this, CurrentState.jobID)
                    val isSuccessful = responseList.first() as Boolean
                    val message = responseList.last() as String
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    if (isSuccessful) {
                        Slack().androidHook("A homeowner cancelled a $jobOptionType job in $addressCityState.")
                        startActivity(Intent(this, BONavigationDrawer::class.java))
                    } else {
                        MyToolbar().removeProgressBar(this)
                    }
                }
            } else if (popupWindowLabel == getText(R.string.conf_bo_tvw_job_request_label).toString()) {
                // request hire call
                val responseList = RequestsJobFlow().requestHirePOSTRequest(this, CurrentState.jobID)
                val isSuccessful = responseList.first() as Boolean
                val message = responseList.last() as String
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                if (isSuccessful) {
                    // Unlike the start and cancel texts, this summary leaves out the city and
                    // state.
                    Slack().androidHook("A $jobOptionType job has been requested.")
                    startActivity(Intent(this, BONavigationDrawer::class.java))
                } else {
                    MyToolbar().removeProgressBar(this)
                }
            }
        }
        btnCancel.setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * Removes any progress bar left by a button that navigated away, when this screen comes back.
     * It runs before super.onResume.
     */
    override fun onResume() {
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }
    /**
     * The toolbar back arrow finishes the activity after the progress bar is removed. item is
     * asserted non-null with !!, so a null item throws.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        MyToolbar().removeProgressBar(this)
        if (item!!.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }


    /**
     * Reads stored coordinates from CurrentState and repeats the mode and status test from
     * onCreate that hides the address lines.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val latitude = CurrentState.jobAddressLatitude
        val longitude = CurrentState.jobAddressLongitude
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        if (CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusAvailable ||
            CurrentState.currentMode == "sw" && CurrentState.jobUserStatus.toLowerCase() == Global.statusRequestedByYou) {
            // SW and job status available or requested: show an approximate area only
            val circle = CircleOptions()
            circle.center(LatLng(latitude, longitude))
            // Radius is in meters, the Circle unit of the Maps API, centered on the stored
            // coordinates. The zoom of 13 below is wider than the 16 used for the exact marker.
            circle.radius(804.67)
            circle.strokeColor(ContextCompat.getColor(this, R.color.prideliaBlue))
            circle.fillColor(ContextCompat.getColor(this, R.color.blueButtonClickedBackground))
            googleMap.addCircle(circle)

            val cameraPosition = CameraPosition.builder()
            cameraPosition.target(LatLng(latitude, longitude))
            cameraPosition.zoom(13F) // 1 farthest to 20 nearest
            cameraPosition.bearing(0F)
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
        } else {
            // HO or SW not available/not already requested
            val addressFull = "${CurrentState.jobAddressLineOne}, ${CurrentState.jobAddressCity}, " +
                    "${CurrentState.jobAddressState}"
            // This branch finds the point by geocoding line one, city and state rather than using
            // the stored coordinates. Only the first match is used; with none, the stored ones are.
            val geocoder = Geocoder(this)
            // With maxResults of 1 the returned list holds at most one Address.
            val location = geocoder.getFromLocationName(addressFull, 1)
            val placemark = location.firstOrNull() // use only one
            // These shadow the outer latitude and longitude; the right side of each ?: still
            // refers to the outer stored values.
            val latitude = placemark?.latitude ?: latitude
            val longitude = placemark?.longitude ?: longitude

            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(latitude, longitude))
            // The marker title is address line one, the only address part shown in it.
            markerOptions.title(CurrentState.jobAddressLineOne)
            googleMap.addMarker(markerOptions)

            val cameraPosition = CameraPosition.builder()
            cameraPosition.target(LatLng(latitude, longitude))
            cameraPosition.zoom(16F) // 1 farthest to 20 nearest
            cameraPosition.bearing(0F)
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()))
        }
    }


}
