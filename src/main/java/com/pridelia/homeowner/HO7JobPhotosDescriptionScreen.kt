/*
 * Collects two job photos and a text description, then hands the job-creation flow to the
 * payment-method fragment. Chosen or captured photos, their file names and the description are
 * kept in CurrentState, so onCreate redraws them when the activity is opened again. Tapping an
 * image button records it in currentImageButton and opens a popup; the popup starts the gallery or
 * camera, directly or through onRequestPermissionsResult once a permission is granted, and
 * onActivityResult then loads the result into whichever button was recorded. The next button
 * refuses to proceed until posting is allowed and both photo slots are filled, then shows
 * jobCreationFrameLayout3 with HO8JobPaymentMethodScreen, which back navigation hides again.
 */
package com.pridelia.homeowner

import android.app.Activity
import android.app.FragmentTransaction
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.pridelia.CurrentState
import com.pridelia.Global
import com.pridelia.Me
import com.pridelia.MyToolbar
import com.pridelia.Permissions
import com.pridelia.PhotoHandler
import com.pridelia.R
import com.pridelia.requests.RequestsUser

import java.io.File

class HO7JobPhotosDescriptionScreen : AppCompatActivity() {
    /**
     * Button the popup was opened for; onActivityResult compares it by reference against each
     * image button to choose a slot, and leaves both slots untouched while it is null.
     */
    private var currentImageButton: ImageButton? = null
    /**
     * Set only in onActivityResult when a photo lands in its slot in this activity instance; the
     * next-button check also accepts a slot whose file was stored earlier in CurrentState.
     */
    private var image1Loaded = false
    private var image2Loaded = false
    private val screenName = "Job Photos & Description"
    private var permissions = Permissions()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ho_7_job_photos_description)

        CurrentState.currentScreen = screenName
        val txtJobDescription = findViewById<EditText>(R.id.txtHOJobDescription)
        val nextButton: Button = findViewById(R.id.btnHONext)
        val imgBtnHOAddImage1 = findViewById<ImageButton>(R.id.imgBtnHOAddImage1)
        val imgBtnHOAddImage2 = findViewById<ImageButton>(R.id.imgBtnHOAddImage2)

        // tool bar setup
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        MyToolbar().addBackArrow(this)
        MyToolbar().removeProgressBar(this)

        // A stored file other than File("") means slot 1 was filled on an earlier visit, so it is
        // redrawn edge to edge, without padding, through Picasso.
        if(CurrentState.currentJobImageFile1!=File("")) {
            imgBtnHOAddImage1.scaleType = ImageView.ScaleType.FIT_XY
            imgBtnHOAddImage1.setPadding(0, 0, 0, 0)
            Picasso.with(this).load(CurrentState.currentJobImageFile1).into(imgBtnHOAddImage1)
        }
        if(CurrentState.currentJobImageFile2!=File("")) {
            imgBtnHOAddImage2.scaleType = ImageView.ScaleType.FIT_XY
            imgBtnHOAddImage2.setPadding(0, 0, 0, 0)
            Picasso.with(this).load(CurrentState.currentJobImageFile2).into(imgBtnHOAddImage2)
        }

        if(CurrentState.currentJobDescription!="")
            txtJobDescription.setText(CurrentState.currentJobDescription)
        imgBtnHOAddImage1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                currentImageButton = imgBtnHOAddImage1
                addImageSelected()
            }
        })
        imgBtnHOAddImage2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                currentImageButton = imgBtnHOAddImage2
                addImageSelected()
            }
        })

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The profile request is fired first, and Me.canPostJobs is read right afterwards,
                // as it stands at that moment.
                RequestsUser().meGETRequest(this@HO7JobPhotosDescriptionScreen)
                val jobDescription = txtJobDescription.text.toString()
                // Checks run in order: posting rights first, then photos. A slot counts as filled
                // when it was loaded here or holds a stored file; for example, image1Loaded false
                // with a stored file 1 passes, while a slot 2 never loaded and still equal to
                // File("") blocks with the two-photos message.
                if(!Me.canPostJobs) {
                    Toast.makeText(this@HO7JobPhotosDescriptionScreen,
                        "You cannot post jobs.", Toast.LENGTH_SHORT).show()
                } else if((!image1Loaded&&(CurrentState.currentJobImageFile1==File("")))||
                    (!image2Loaded&&(CurrentState.currentJobImageFile2==File("")))) {
                    Toast.makeText(this@HO7JobPhotosDescriptionScreen,
                        "Two photos are required to post a job.", Toast.LENGTH_SHORT).show()
                } else {
                    // The progress bar shown here is removed again by onBackPressed,
                    // onOptionsItemSelected and onResume.
                    MyToolbar().displayProgressBar(this@HO7JobPhotosDescriptionScreen)
                    CurrentState.currentJobDescription = jobDescription
                    val frameLayout3 = findViewById<FrameLayout>(R.id.jobCreationFrameLayout3)
                    // The payment fragment goes into jobCreationFrameLayout3, so that frame is
                    // made visible first; back navigation hides it again.
                    frameLayout3.visibility = View.VISIBLE
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    transaction.setCustomAnimations(R.animator.slide_right, 0, 0,
                        R.animator.slide_left)
                    val jobPaymentMethodScreen = HO8JobPaymentMethodScreen()
                    transaction.replace(R.id.jobCreationFrameLayout3, jobPaymentMethodScreen)
                    // The back stack entry under this screen's name lets Back pop the payment
                    // fragment and return to this activity's own views.
                    transaction.addToBackStack(screenName)
                    transaction.commit()
                }
            }
        })
    }

    // User has clicked button to add a photo.
    private fun addImageSelected() {
        // Inflate the popup windows UI element
        val llHOJobDescription: LinearLayout = findViewById(R.id.llJobDescription)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.popup_window_add_image, llHOJobDescription, false)
        // Specify the length and width through constants
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Make Inactive Items Outside Of PopupWindow
        val focusable = true
        // Create a window with our parameters
        val popupWindow = PopupWindow(popupView, width, height, focusable)
        // Set the location of the window on the screen
        popupWindow.showAtLocation(llHOJobDescription, Gravity.CENTER, 0, 0)
        // Initialize the elements of our window, install the handler
        val btnTakePhoto: Button = popupView.findViewById(R.id.btnTakePhoto)
        val btnChooseImage: Button = popupView.findViewById(R.id.btnChooseImage)
        val btnCancel: Button = popupView.findViewById(R.id.btnCancel)
        // Handler for touching the popup view
        popupView.setOnTouchListener(object : View.OnTouchListener {
            // Returning true consumes the touch, so a touch on the popup's own background
            // dismisses it, while the three buttons handle their own clicks.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Close the window when touched
                popupWindow.dismiss()
                return true
            }
        })
        btnChooseImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the photo directory if storage permission is granted
                if(permissions.verifyStoragePermissions(this@HO7JobPhotosDescriptionScreen))
                    PhotoHandler().openPhotoDirectory(this@HO7JobPhotosDescriptionScreen)
                // The popup closes whether or not permission was already granted; when
                // verifyStoragePermissions returns false, the directory opens later only if
                // onRequestPermissionsResult receives a grant for Global.permissionStorage.
                popupWindow.dismiss()
            }
        })
        btnTakePhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Creates the image file and opens the camera if camera permission is granted
                if (permissions.verifyCameraPermissions(this@HO7JobPhotosDescriptionScreen)) {
                    // createImageFile runs before openCamera, the same order used in
                    // onRequestPermissionsResult; the capture branch of onActivityResult needs no
                    // returned data and copies CurrentState.imageFile.
                    PhotoHandler().createImageFile(this@HO7JobPhotosDescriptionScreen)
                    PhotoHandler().openCamera(this@HO7JobPhotosDescriptionScreen, this@HO7JobPhotosDescriptionScreen)
                }
                popupWindow.dismiss()
            }
        })
        btnCancel.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode==Global.permissionStorage) {
            // An empty grantResults array, as when the request is cancelled, does nothing; only
            // the first result is checked.
            if(grantResults.size!=0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    PhotoHandler().openPhotoDirectory(this@HO7JobPhotosDescriptionScreen)
            }
        } else if (requestCode==Global.permissionCamera){
            if(grantResults.size!=0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoHandler().createImageFile(this@HO7JobPhotosDescriptionScreen)
                    PhotoHandler().openCamera(this, this@HO7JobPhotosDescriptionScreen)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // fit both image buttons to their images
        val imgBtnHOAddImage1 = findViewById<ImageButton>(R.id.imgBtnHOAddImage1)
        imgBtnHOAddImage1.scaleType = ImageView.ScaleType.FIT_XY
        findViewById<ImageButton>(R.id.imgBtnHOAddImage1).setPadding(0, 0, 0, 0)
        val imgBtnHOAddImage2 = findViewById<ImageButton>(R.id.imgBtnHOAddImage2)
        imgBtnHOAddImage2.scaleType = ImageView.ScaleType.FIT_XY
        findViewById<ImageButton>(R.id.imgBtnHOAddImage2).setPadding(0, 0, 0, 0)

        // Gallery picks need the returned intent, so a null data is ignored; camera captures below
        // are accepted without it.
        if ((requestCode==Global.RESULT_LOAD_IMAGE)&&(resultCode==Activity.RESULT_OK)&&(data!=null)) {
            // The slot is chosen by reference equality with the recorded button; the photo's file
            // and name are copied from CurrentState.imageFile and imageFileName into slot 1, and
            // image1Loaded is set so the next button accepts it.
            if (currentImageButton==findViewById<ImageButton>(R.id.imgBtnHOAddImage1)) {
                PhotoHandler().loadChosenPhotoIntoButton(this, this, data,
                    findViewById<ImageButton>(R.id.imgBtnHOAddImage1))
                image1Loaded = true
                CurrentState.currentJobImageFile1 = CurrentState.imageFile
                CurrentState.currentJobImageFileName1 = CurrentState.imageFileName
            } else if (currentImageButton==findViewById<ImageButton>(R.id.imgBtnHOAddImage2)) {
                PhotoHandler().loadChosenPhotoIntoButton(this, this, data,
                    findViewById<ImageButton>(R.id.imgBtnHOAddImage2))
                image2Loaded = true
                CurrentState.currentJobImageFile2 = CurrentState.imageFile
                CurrentState.currentJobImageFileName2 = CurrentState.imageFileName
            }
        } else if ((requestCode == Global.RESULT_IMAGE_CAPTURE)&&(resultCode == Activity.RESULT_OK)) {
            if (currentImageButton==findViewById<ImageButton>(R.id.imgBtnHOAddImage1)) {
                PhotoHandler().loadTakenPhotoIntoButton(this, this,
                    findViewById<ImageButton>(R.id.imgBtnHOAddImage1))
                image1Loaded = true
                CurrentState.currentJobImageFile1 = CurrentState.imageFile
                CurrentState.currentJobImageFileName1 = CurrentState.imageFileName

            } else if (currentImageButton==findViewById<ImageButton>(R.id.imgBtnHOAddImage2)) {
                PhotoHandler().loadTakenPhotoIntoButton(this, this,
                    findViewById<ImageButton>(R.id.imgBtnHOAddImage2))
                image2Loaded = true
                CurrentState.currentJobImageFile2 = CurrentState.imageFile
                CurrentState.currentJobImageFileName2 = CurrentState.imageFileName
            }
        }
    }

    override fun onBackPressed() {
        // When currentScreen reads "Payment Method", the fragment frame is hidden before the back
        // stack pops, so this activity's own views show again.
        if(CurrentState.currentScreen=="Payment Method")
            findViewById<FrameLayout>(R.id.jobCreationFrameLayout3).visibility = View.GONE
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
    }

    /**
     * The toolbar's back arrow takes the same path as the Back key, then falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(CurrentState.currentScreen=="Payment Method")
            findViewById<FrameLayout>(R.id.jobCreationFrameLayout3).visibility = View.GONE
        MyToolbar().removeProgressBar(this)
        super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Clears any progress bar left by the next button when this activity comes back to the
        // foreground.
        MyToolbar().removeProgressBar(this)
        super.onResume()
    }
}
