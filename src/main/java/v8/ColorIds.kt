package v8

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorIds {
    const val bar_background = R.color.bar_background_setup
}
