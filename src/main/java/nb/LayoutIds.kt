package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val IMAGE_CROP = R.layout.activity_image_crop
    const val NFC_WRITER = R.layout.activity_nfc_writer
}
