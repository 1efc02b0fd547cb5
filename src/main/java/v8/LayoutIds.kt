package v8

import de.zalriza.android.branolia2.R

/** Layout ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val fragment_evmetro_input_dialog = R.layout.fragment_evmetro_input_dialog
}
