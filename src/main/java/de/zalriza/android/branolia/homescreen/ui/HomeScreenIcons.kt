package de.zalriza.android.branolia.homescreen.ui

/**
 * Icons of the home screen's quick actions.
 */
object HomeScreenIcons {
    val setup = R.drawable.ic_hs_quick_setup
    val offlineHintActive = R.drawable.ic_hs_offline_hint_active
    val offlineHintInactive = R.drawable.ic_hs_offline_hint_inactive
}
