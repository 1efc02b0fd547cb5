package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val WIDGET_SMART_HOME_1X1 = R.layout.widget_smart_home_1x1
    const val WIDGET_SMART_HOME_2X1 = R.layout.widget_smart_home_2x1
    const val IMAGE_CROP = R.layout.activity_image_crop
    const val NFC_WRITER = R.layout.activity_nfc_writer
}
