package de.zalriza.android.adc.molecules

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * View pager whose swiping between pages can be turned off
 */
internal class AvmViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ViewPager(context, attributeSet) {

    /**
     * Checked on every touch event, so it can be changed at runtime.
     */
    var swipeable: Boolean = true

    init {
        val attr = context.obtainStyledAttributes(attributeSet, Styleables.VIEW_PAGER_ATTRIBUTES)
        swipeable = attr.getBoolean(Styleables.SWIPEABLE, true)
        attr.recycle()
    }

    /**
     * Returning false here and in onTouchEvent stops drags from changing pages. Child views still
     * receive touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.swipeable) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Never allow swiping to switch between pages
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.swipeable) {
            super.onTouchEvent(ev)
        } else {
            // Never allow swiping to switch between pages
            false
        }
    }
}
