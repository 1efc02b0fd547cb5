/*
 * Data binding adapter for badgeText that passes null to BadgeView as an empty string.
 */
package de.zalriza.android.adc.molecules

import androidx.databinding.BindingAdapter

@BindingAdapter("badgeText")
fun setBadgeText(view: BadgeView, badgeText: String?) {
    view.setText(badgeText ?: "" )
}
