package app.badge

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import de.zalriza.android.adc.molecules.ButtonColors
import de.zalriza.android.adc.molecules.ButtonDrawables
import de.zalriza.android.adc.molecules.WizardViewModel

/**
 * Shows an integer as text over the shared badge background. Its text paint differs from the base
 * default by also setting the badge font.
 */
class AmountBadgeDrawable
/**
 * Creates a new [AmountBadgeDrawable] for the given [context] and the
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
    backgroundImg = ButtonDrawables.badgeBackground,
    textPaint = AmountBadgeDrawable.createPaint(context)
) {

    companion object {

        /**
         * Creates the paint for the badge text.
         */
        fun createPaint(context: Context): Paint {
            // Anti-aliasing keeps glyph edges smooth at this small text size.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = ContextCompat.getColor(context, ButtonColors.badgeText)

            paint.typeface = ResourcesCompat.getFont(context, WizardViewModel.badgeFont)

            // Scales with the user's font size; e.g. a scaled density of 2.0 gives 24 px.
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
