package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DimenIds {
    const val widget_background_off_1x1 = R.drawable.widget_actor_off_1x1
    const val widget_background_off_2x1 = R.drawable.widget_actor_off_2x1
    const val widget_background_on_1x1 = R.drawable.widget_actor_on_1x1
    const val widget_background_on_2x1 = R.drawable.widget_actor_on_2x1
}
