/*
 * Draws a short text string centred in the drawable's bounds, optionally over a background image.
 * The constructor resolves the background resource once into a bitmap through toBitmap, and draw
 * reuses that bitmap on every call. Subclasses can pass their own text Paint; otherwise
 * createPaint supplies one. setAlpha and setColorFilter change only the text paint, so the
 * background bitmap keeps its own colours and opacity.
 */
package app.badge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import de.zalriza.android.adc.molecules.ButtonColors

/**
 * A null backgroundImg means no background bitmap, so only the text is drawn.
 */
open class BadgeDrawable(
    context: Context,
    private val text: String,
    backgroundImg: Int?,
    private val textPaint: Paint = createPaint(context)
) : Drawable() {

    companion object {

        /**
         * Creates the default paint for the badge text.
         */
        fun createPaint(context: Context): Paint {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = ContextCompat.getColor(context, ButtonColors.badgeText)

            // 12sp is converted to pixels with the display metrics, so the text follows the user's
            // font scale.
            paint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12f,
                context.resources.displayMetrics
            )

            // Centre alignment makes the x passed to drawText the middle of the text, which draw
            // relies on.
            paint.textAlign = Paint.Align.CENTER

            return paint
        }

    }

    /**
     * The background bitmap to use.
     */
    private val background = backgroundImg
        ?.let { ContextCompat.getDrawable(context, it) }
        .toBitmap()

    /**
     * A null drawable stays null and a BitmapDrawable gives its own bitmap; any other drawable is
     * rendered once into a new ARGB_8888 bitmap of its intrinsic size.
     */
    private fun Drawable?.toBitmap(): Bitmap? {
        if (this == null) return null
        if (this is BitmapDrawable) return this.bitmap
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable draws into its bounds, so these must cover the new bitmap before draw.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return bitmap
    }

    override fun draw(canvas: Canvas) {
        val bgBitmap = background
        if (bgBitmap != null) {
            // The left edge is the centre minus half the width; for bounds 0 to 40 and a 25px
            // bitmap that is 20 - 12 = 8, since the integer division drops the half.
            canvas.drawBitmap(
                bgBitmap,
                bounds.exactCenterX() - bgBitmap.width / 2,
                bounds.exactCenterY() - bgBitmap.height / 2,
                null
            )
        }
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The baseline sits half the text height below the centre, for example 20 + 9 / 2 = 24.5,
        // so the glyphs sit roughly centred vertically.
        val baseline = bounds.exactCenterY() + textBounds.height() / 2f
        canvas.drawText(text, 0, text.length, bounds.exactCenterX(), baseline, textPaint)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The background bitmap is drawn without a paint, so alpha reaches only the text.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

}
