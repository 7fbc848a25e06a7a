/*
 * A ViewPager whose swipe paging can be switched off at runtime.
 */
package com.pribenix.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ZLViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private var noScroll = false

    fun setNoScrollSwitch(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While noScroll is true, touches are neither intercepted nor handled, so swipes never
        // change the page; child views still receive their touches.
        return !noScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return !noScroll && super.onTouchEvent(ev)
    }
}
