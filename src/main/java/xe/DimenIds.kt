package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DimenIds {
    const val backgroundActive = R.drawable.template_background_active
    const val backgroundInactive = R.drawable.template_background_inactive
    const val iconOne = R.drawable.template_status_icon_one
    const val iconTwo = R.drawable.template_status_icon_two
}
