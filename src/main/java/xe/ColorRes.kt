package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorRes {
    const val textActive = R.color.template_text_active
    const val textInactive = R.color.template_text_inactive
}
