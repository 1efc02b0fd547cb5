/*
 * ATTRS is the attribute set for obtainStyledAttributes; CONTENT_WIDTH indexes the TypedArray it
 * returns.
 */
package de.zalriza.android.adc.timeline

/**
 * The attributes of TimelineContainerLayout.
 */
object TimelineContainerAttrs {
    @JvmField val ATTRS: IntArray = R.styleable.TimelineContainerLayout
    const val CONTENT_WIDTH = R.styleable.TimelineContainerLayout_contentWidth
}
