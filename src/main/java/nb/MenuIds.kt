package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object MenuIds {
    const val IMAGE_CROP = R.menu.menu_image_crop
}
