/*
 * Parcelable settings for a box search, holding app names, boxes to hide, the search context and
 * UI flags, from which two visibility values are computed once at construction.
 */
package de.zalriza.android.fundamentals.boxsearch.api.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BoxSearchConfig(
    val appName: String,
    val fallbackAppName: String = "",
    val requiredFritzOsVersion: String = "",
    var hiddenBoxes: Set<BoxInfo> = emptySet(),
    var boxSearchContext: BoxSearchContext = BoxSearchContext.APP_SETUP,
    var allowCancel: Boolean = false,
    val allowRememberPassword: Boolean = false,
    val rememberPasswordChecked: Boolean = false,
    val isAutoLoginEnabled: Boolean = false,
    var showProgress: Boolean = false,
) : Parcelable {

    // Derived from the constructor flags; not part of the parcel or of equality
    val showLoginOption: Boolean = isAutoLoginEnabled || allowRememberPassword
    /**
     * Since && binds tighter than ||, auto login alone makes this true; otherwise allow true and
     * checked false gives false.
     */
    val rememberPasswordVisible: Boolean = isAutoLoginEnabled || allowRememberPassword && rememberPasswordChecked

    /**
     * A blank but non-empty name still counts as present.
     */
    fun hasFallbackAppName(): Boolean {
        return fallbackAppName.isNotEmpty()
    }

    enum class BoxSearchContext {
        APP_SETUP,
        FEATURE_SETUP
    }
}
