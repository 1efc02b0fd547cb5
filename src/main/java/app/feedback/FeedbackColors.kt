package app.feedback

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import de.zalriza.android.one.R

/** The colours of the feedback screen's support data status. */
object FeedbackColors {
    val PRIMARY = R.color.ds_text
    val SECONDARY = R.color.ds_text_secondary
    val ACCENT = R.color.ds_primary
}

/** A colour resource's value in this context's theme. */
fun Context.resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
