package de.zalriza.android.adc.boxsearch.api

/**
 * Implemented by the host activity and reached through applyBarStyleWhenStarted.
 */
interface WhiteBarsHost {

    /**
     * Apply the given bar style when activity has started.
     */
    fun applyBarStyle(
        fragmentHasWhiteBars: Boolean,
        fragmentProvidesTopBar: Boolean,
        recommendedNavBarColorId: Int
    )
}
