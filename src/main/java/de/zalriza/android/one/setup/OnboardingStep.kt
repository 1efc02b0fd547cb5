/*
 * Lists the onboarding pages in display order. OnboardingActivity adds one page per entry in this
 * order and maps pager positions back to entries by ordinal, so reordering entries changes both
 * the page order and which permission each page requests. Every entry uses transparent for both
 * colors.
 */
package de.zalriza.android.one.setup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal enum class OnboardingStep(
    @DrawableRes val imageResId: Int,
    @StringRes val textResId: Int,
    @StringRes val titleResId: Int,
    @ColorRes val colorFromResId: Int,
    @ColorRes val colorToResId: Int,
) {
    STEP_WELCOME(
        2131231563,
        2131886771,
        2131886772,
        android.R.color.transparent,
        android.R.color.transparent,
    ),
    STEP_NOTIFICATION(
        2131231569,
        2131886769,
        2131886770,
        android.R.color.transparent,
        android.R.color.transparent,
    ),
    STEP_CONTACT(
        2131231574,
        2131886767,
        2131886768,
        android.R.color.transparent,
        android.R.color.transparent,
    ),
    STEP_CONNECTION(
        2131231560,
        2131886765,
        2131886766,
        android.R.color.transparent,
        android.R.color.transparent,
    ),
}
