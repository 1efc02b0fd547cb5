package de.zalriza.android.branolia.homescreen.ui

/**
 * Drawables of the home screen's dialogs.
 */
object MenuDrawables {
    val errorIcon = R.drawable.ic_hs_error
}
