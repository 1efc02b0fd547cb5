package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DrawableIds {
    const val drawerShadow = R.drawable.drawer_shadow
}
