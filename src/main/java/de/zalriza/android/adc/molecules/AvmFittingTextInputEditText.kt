package de.zalriza.android.adc.molecules

import androidx.core.util.TypedValueCompat

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.widget.TextViewCompat

import com.google.android.material.textfield.TextInputEditText

import kotlin.math.roundToInt

/**
 * TextField that fits its hint into the given space by reducing its font size upon measurement.
 * Prerequisite for this is that the text has a default font size set in the xml layout file.
 */
public class AvmFittingTextInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    TextInputEditText(context, attrs) {
    /**
     * Reused across measurements so no Rect is allocated for each one.
     */
    private val textBounds = Rect()
    /**
     * Uses the view typeface from construction, so measured hint widths match the drawn font.
     */
    private var measurePaint: Paint = Paint().apply { typeface = this@AvmFittingTextInputEditText.typeface }
    private val minTextSize: Float
    private var sizeFitted = false
    /**
     * Read once at construction. A later font scale change does not update this instance.
     */
    private val fontScale = getFontScale()


    init {
        // sp units without scale
        minTextSize = MIN_TEXT_SIZE / fontScale
    }

    /**
     * Fit the text into the given width by reducing the font size automatically
     */
    private fun fitTextToWidth(editTextFieldWidth: Int) {
        val hintString = hint.toString()

        // Start with the previously set text size, converted from pixels to sp
        textSize = TypedValueCompat.pxToSp(textSize, context.resources.displayMetrics)

        measurePaint.textSize = textSize
        measurePaint.getTextBounds(hintString, 0, hintString.length, textBounds)
        // Each pass lowers the size by 1 after rounding, so the loop ends when the hint fits or
        // when minTextSize is reached.
        while (textBounds.width() > editTextFieldWidth) {
            val currentTextSize = TypedValueCompat.pxToSp(textSize, context.resources.displayMetrics).roundToInt().toFloat()
            // Clamps at the floor instead of going below it, even if the hint still does not fit.
            if (currentTextSize <= minTextSize) {
                textSize = minTextSize
                return
            }
            // monitor text bounds and reduce text size until it is smaller than the editText
            textSize = currentTextSize - 1f
            measurePaint.textSize = textSize
            measurePaint.getTextBounds(hintString, 0, hintString.length, textBounds)
        }
    }

    private val availableTextWidth: Int
        get() {
            // view width without the start/end drawables and paddings
            val drawables = TextViewCompat.getCompoundDrawablesRelative(this)
            // In the relative array, index 0 is the start drawable and index 2 is the end
            // drawable. A missing drawable counts as 0.
            val leftDrawableWidth = drawables[0]?.bounds?.width() ?: 0
            val rightDrawableWidth = drawables[2]?.bounds?.width() ?: 0
            val drawablesWidth = (leftDrawableWidth + rightDrawableWidth).toFloat()
            val paddingWidth = (paddingStart + paddingEnd).toFloat()
            return width - paddingWidth.roundToInt() - drawablesWidth.roundToInt()
        }

    private fun toScaledSize(value: Float): Float {
        return TypedValueCompat.spToPx(value, context.resources.displayMetrics).roundToInt().toFloat()
    }

    /**
     * If the [availableTextWidth] is valid (greater than 0), fit the text to the available width.
     *
     * @return `true` if the text was fitted, `false` otherwise
     */
    private fun fitTextIfNeeded(): Boolean {
        // This can be zero or negative when paddings and drawables take up the full width.
        val availableWidth = availableTextWidth
        return if (availableWidth > 0) {
            fitTextToWidth(availableWidth)
            true
        } else {
            false
        }
    }

    private fun getFontScale(): Float {
        return context.resources.configuration.fontScale
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fitting happens at most once and only after a measure gives a width. If fitTextIfNeeded
        // returns false, the next measure tries again.
        if (!sizeFitted && width > 0) {
            sizeFitted = fitTextIfNeeded()
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public companion object {
        // in sp
        private const val MIN_TEXT_SIZE = 12f
    }
}
