package de.zalriza.android.adc.timeline.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import de.zalriza.android.adc.timeline.TimelineContainerAttrs

/**
 * A Layout that centers its children to the contentWidth and fits the remaining place on its sides.
 */
class TimelineContainerLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

  init {
    // Children may draw into the side padding without being clipped.
    clipChildren = false
    clipToPadding = false

    if (!isInEditMode) {
      val attributes = context.obtainStyledAttributes(attrs, TimelineContainerAttrs.ATTRS, 0, 0)
      val contentWidth = attributes.getDimensionPixelSize(TimelineContainerAttrs.CONTENT_WIDTH, 0)
      val screenWidth = resources.displayMetrics.widthPixels
      // Each side gets half the leftover width, clamped at zero. A 1080 px screen with 600 px of
      // content gives 240 px per side; content wider than the screen gives none.
      val remainingSpace = Math.max((screenWidth - contentWidth) / 2, 0)
      setPadding(remainingSpace, 0, remainingSpace, 0)
      attributes.recycle()
    }
  }
}
