package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIdResources {
    const val ACTION_SAVE = R.id.action_save
    const val CROP_VIEW = R.id.crop_view
    const val STATUS_IMAGE = R.id.status_image
    const val STATUS_LAYOUT = R.id.status_layout
    const val SWITCH_BUTTON = R.id.switch_button
    const val SWITCH_FLIPPER = R.id.switch_flipper
    const val SWITCH_TEXT = R.id.switch_text
}
