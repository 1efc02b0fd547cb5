/*
 * A ViewPager that stops taking touch gestures from its children while locked is true, and
 * swallows errors from the base interception.
 */
package de.zalriza.android.one.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SimpleLockableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var locked = false

    private fun tryOnInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            if (!locked) {
                super.onInterceptTouchEvent(ev)
            } else false
        } catch (e: Exception) {
            // Any exception from the base interception leaves the event to the children.
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return tryOnInterceptTouchEvent(ev)
    }
}
