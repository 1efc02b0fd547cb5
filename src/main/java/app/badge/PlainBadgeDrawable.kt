package app.badge

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import de.zalriza.android.adc.molecules.ButtonColors
import de.zalriza.android.adc.molecules.WizardViewModel

/**
 * A badge drawable without a background image.
 */
class PlainBadgeDrawable
/**
 * Creates a new [PlainBadgeDrawable] for the given [context] and the
 * given [amount].
 *
 * @param context The context to use.
 * @param amount The amount to show in the badge.
 */
    (
    private val context: Context,
    amount: Int
) : BadgeDrawable(
    context = context,
    text = amount.toString(),
    backgroundImg = null,
    textPaint = PlainBadgeDrawable.createPaint(context)
) {

    // Differs from the AmountBadgeDrawable paint only in its colour, which uses the plain-badge
    // text colour.
    companion object {

        /**
         * Creates the paint for the badge text.
         */
        fun createPaint(context: Context): Paint {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = ContextCompat.getColor(context, ButtonColors.plainBadgeText)

            // If getFont returns null, the paint falls back to the default typeface.
            paint.typeface = ResourcesCompat.getFont(context, WizardViewModel.badgeFont)

            paint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12f,
                context.resources.displayMetrics
            )

            // Centre alignment is required because draw passes the bounds' centre as the x
            // position.
            paint.textAlign = Paint.Align.CENTER

            return paint
        }

    }
}
