package com.pridelia

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * A ScrollView whose touch scrolling can be switched off, so a map inside it can be dragged.
 */
class CustomScrollView : ScrollView {

    private var scrollingEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setEnableScrolling(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    /**
     * While scrolling is off the touches are neither taken from the children nor used to scroll.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }
}
