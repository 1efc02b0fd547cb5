package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DrawableIds {
    const val BG_OFF_1X1 = R.drawable.widget_switch_off_1x1
    const val BG_OFF_2X1 = R.drawable.widget_switch_off_2x1
    const val BG_ON_1X1 = R.drawable.widget_switch_on_1x1
    const val BG_ON_2X1 = R.drawable.widget_switch_on_2x1
}
