/*
 * Grows a view's padding or margins by inset sizes on chosen sides, and lets an activity draw edge
 * to edge with dark-style bars in the window background color. Each apply call records the view's
 * current padding or margins once. It then installs an insets listener that adds the latest insets
 * to that recorded base on every dispatch, so repeated dispatches don't pile up. combineInsets
 * sums each side in left, top, right, bottom order, which the four index accessors read back.
 * InsetsHelper forwards to these extensions.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Default set: status and navigation bars, display cutout and the on-screen keyboard, so bottom
 * insets also grow while the keyboard is shown.
 */
private val defaultInsetTypes = WindowInsetsCompat.Type.systemBars() or
        WindowInsetsCompat.Type.displayCutout() or
        WindowInsetsCompat.Type.ime()

// Включает edge-to-edge, системные панели окрашиваются в цвет фона окна
fun AppCompatActivity.applyWindowColors() {
    val colorBackground = getColor(R.color.window_background)
    enableEdgeToEdge(SystemBarStyle.dark(colorBackground), SystemBarStyle.dark(colorBackground))
}

// Добавляет к исходным внутренним отступам (padding) системные отступы типов barInsets на выбранных сторонах
fun View.applyPaddingInsets(
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false,
    barInsets: Int = defaultInsetTypes
) {
    // Captured once, before any insets arrive; each dispatch adds to this base and not to the
    // current padding. E.g. base top 16 plus a status bar of 24 gives 40 on every dispatch, never
    // 64.
    val zeroPadding = arrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    // A view holds only one such listener, so a later applyMarginInsets or applyPaddingInsets call
    // on the same view replaces this one.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        val currentSystemInsets = windowInsets.getInsets(barInsets)
        val newInsets = combineInsets(zeroPadding, currentSystemInsets, arrayOf(left, top, right, bottom))
        v.setPadding(
            leftInset(newInsets),
            topInset(newInsets),
            rightInset(newInsets),
            bottomInset(newInsets),
        )
        // Returns the insets unconsumed, so child views receive them as well.
        windowInsets
    }
}

// То же для внешних отступов (margin): к исходным margin добавляются системные отступы
fun View.applyMarginInsets(
    left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false,
    barInsets: Int = defaultInsetTypes
) {
    // A view whose layout params don't carry margins starts from zero on every side.
    val zeroMargin = arrayOf(
        (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
        (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        (layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
        (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    )
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        val currentSystemInsets = windowInsets.getInsets(barInsets)
        val newInsets = combineInsets(zeroMargin, currentSystemInsets, arrayOf(left, top, right, bottom))
        // Without MarginLayoutParams the setMargins step is skipped, and the params are assigned
        // back unchanged.
        val params = v.layoutParams as ViewGroup.LayoutParams
        (params as? MarginLayoutParams)
            ?.apply {
                this.setMargins(
                    leftInset(newInsets),
                    topInset(newInsets),
                    rightInset(newInsets),
                    bottomInset(newInsets),
                )
            }
        // Assigning the params back makes the view request a new layout, so the changed margins
        // take effect.
        v.layoutParams = params
        windowInsets
    }
}

private fun leftInset(inset: Array<Int>): Int = inset[0]
private fun topInset(it: Array<Int>): Int = it[1]
private fun rightInset(it: Array<Int>): Int = it[2]
private fun bottomInset(it: Array<Int>): Int = it[3]

/**
 * All arrays are indexed 0..3 as left, top, right, bottom. E.g. initial [8,0,8,0], insets
 * (0,24,0,48) and flags [false,true,false,true] give [8,24,8,48].
 */
private fun combineInsets(initialInset: Array<Int>, newInset: Insets, newInsetapplicability: Array<Boolean>)
        = with(newInset){ arrayOf(left, top, right, bottom)}.let { insetValues ->
            initialInset.mapIndexed{ index, value ->
                value + (newInsetapplicability[index].let { ApplicabilityFlagExample -> if (ApplicabilityFlagExample) insetValues[index] else 0 })
            }.toTypedArray()
        }

/**
 * The same helpers for callers that name them through InsetsHelper (applyInsetsPadding takes the
 * sides left, top, right, bottom and the inset types, 0 meaning the default ones).
 */
object InsetsHelper {
    fun applyWindowColors(activity: AppCompatActivity) = activity.applyWindowColors()

    /**
     * This wrapper can't choose inset types; it always uses the default set.
     */
    fun applyMarginInsets(view: View, left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) =
        view.applyMarginInsets(left, top, right, bottom)

    /**
     * A barInsets of 0 falls back to the default set, because a mask of 0 would select no insets
     * at all.
     */
    fun applyInsetsPadding(view: View, left: Boolean, top: Boolean, right: Boolean, bottom: Boolean, barInsets: Int) =
        view.applyPaddingInsets(left, top, right, bottom, if (barInsets == 0) defaultInsetTypes else barInsets)
}
