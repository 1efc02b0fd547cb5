/*
 * Checks whether an intent's data URI points at a settings page: the host must equal a configured
 * string and the path must contain one of two configured paths.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import de.zalriza.android.one.R

fun Intent.matchesSettingsUri(context: Context): Boolean {
    val androidSettingPath = data ?: return false
    val path = androidSettingPath.path ?: return false
    val validSettingsPaths = setOf(
        ContextCompat.getString(context, R.string.uri_path_settings),
        ContextCompat.getString(context, R.string.uri_path_settings_cellular)
    )

    if (androidSettingPath.host == ContextCompat.getString(context, R.string.uri_host_settings)) {
        // The test is containment, not equality, so a path with extra segments around a configured
        // path still matches.
        return validSettingsPaths.any { path.contains(it) }
    }

    return false
}
