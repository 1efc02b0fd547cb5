package de.zalriza.android.one.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Frame layout that ignores the bottom inset when fitting system windows.
 */
class IgnoreBottomInsetFrameLayout: FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Deprecated("Deprecated in Java")
    override fun fitSystemWindows(insets: Rect): Boolean {
        // Zeroing the bottom before delegating means no bottom padding is applied; this changes
        // the caller's Rect too.
        insets.bottom = 0
        return super.fitSystemWindows(insets)
    }
}
