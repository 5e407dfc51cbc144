// Stand-in for com.jsibbold.zoomage.ZoomageView from the Zoomage library (only an androidx build of
// it exists, which the support library can't host).
// This is a stand-in: a plain ImageView usable from XML; it does not zoom.
package com.jsibbold.zoomage

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class ZoomageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr)
