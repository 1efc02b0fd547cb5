/*
 * Bundles a string label and drawable icon with a predicate that selects timeline entries.
 */
package de.zalriza.android.adc.timeline

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.timeline.entry.TimelineEntry

data class FilterPreset(
    @StringRes val label: Int,
    @DrawableRes val icon: Int,
    val filterFunction: (TimelineEntry) -> Boolean,
)
