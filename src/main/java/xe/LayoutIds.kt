package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val widgetTemplate = R.layout.widget_template
}
