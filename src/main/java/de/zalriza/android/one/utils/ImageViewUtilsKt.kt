/*
 * Tints an ImageView's drawable with one color using SRC_ATOP blending.
 */
package de.zalriza.android.one.utils

import android.widget.ImageView
import androidx.annotation.ColorInt

fun applyColorFilter(imageView: ImageView, @ColorInt color: Int) {
    imageView.setColorFilter(color)
}
