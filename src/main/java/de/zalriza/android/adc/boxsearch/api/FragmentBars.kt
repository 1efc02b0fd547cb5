/*
 * Applies a fragment's bar style on its host activity once that activity has started. Hosts that
 * are absent or are not a WhiteBarsHost are skipped.
 */
package de.zalriza.android.adc.boxsearch.api

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.zalriza.android.adc.boxsearch.fragments.BaseBoxSearchFragment

/**
 * The function provided is executed only after the activity has started.
 */
fun BaseBoxSearchFragment.applyBarStyleWhenStarted(
    fragmentHasWhiteBars: Boolean,
    fragmentProvidesTopBar: Boolean,
    recommendedNavBarColorId: Int
) {
    // Call applyBarStyle only _after_ the activity has started.
    val hostActivity = activity
    if (hostActivity == null || hostActivity !is WhiteBarsHost) {
        return
    }
    // If the activity has already started, adding the observer delivers onStart right away, so the
    // style is applied at once.
    hostActivity.lifecycle.addObserver(
        object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)

                // Removed on the first start, so the style is applied once and not on every later
                // restart.
                hostActivity.lifecycle.removeObserver(this)
                (hostActivity as WhiteBarsHost).applyBarStyle(
                    fragmentHasWhiteBars,
                    fragmentProvidesTopBar,
                    recommendedNavBarColorId
                )
            }
        }
    )
}
