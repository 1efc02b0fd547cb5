/*
 * Shows a badge as a drawable inside a single ImageView child, choosing the drawable class from a
 * style read from XML. setText rebuilds the drawable for the current style, and the two counting
 * styles parse the text as a number.
 */
package de.zalriza.android.adc.molecules

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import app.badge.AmountBadgeDrawable
import app.badge.BadgeDrawable
import app.badge.PlainBadgeDrawable

class BadgeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : FrameLayout(context, attributeSet) {

    /**
     * Read from XML by ordinal: 0 is DEFAULT, 1 is CONNECTED_DEVICES, 2 is MESHED_DEVICES.
     */
    enum class Style {
        DEFAULT,
        CONNECTED_DEVICES,
        MESHED_DEVICES
    }

    /**
     * Changing it does not redraw; the new style shows on the next setText call.
     */
    var style: Style = Style.DEFAULT
    val imageView: ImageView

    init {
        // The child receives the same attribute set, so the ImageView reads the layout attributes
        // too.
        imageView = ImageView(context, attributeSet)
        addView(imageView)

        val typedArray = context.obtainStyledAttributes(attributeSet, Styleables.BADGE_ATTRIBUTES)

        this.style = Style.values()[typedArray.getInt(Styleables.BADGE_STYLE, 0)]

        typedArray.recycle()

        // Gives the badge an initial drawable before any text is bound.
        setText("0")
    }

    fun setText(badgeText: String) {
        when (style) {
            Style.DEFAULT -> {
                imageView.setImageDrawable(
                    BadgeDrawable(
                        context = context,
                        text = badgeText,
                        backgroundImg = null,
                    )
                )
            }

            Style.CONNECTED_DEVICES -> {
                // Text that is not a plain integer counts as 0; for example "12" gives 12 and
                // "abc" gives 0.
                val badgeNumber : Int = badgeText.toIntOrNull() ?: 0
                imageView.setImageDrawable(
                    AmountBadgeDrawable(
                        context = context,
                        amount = badgeNumber,
                    )
                )
            }

            Style.MESHED_DEVICES -> {
                val badgeNumber : Int = badgeText.toIntOrNull() ?: 0
                imageView.setImageDrawable(
                    PlainBadgeDrawable(
                        context = context,
                        amount = badgeNumber,
                    )
                )
            }
        }
    }
}
