/*
 * Composition local that hands composables a WindowSizeClass, defaulting to one with no size class
 * set when nothing provides it.
 */
package components.utils

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val localWindowSizeClass: ProvidableCompositionLocal<WindowSizeClass> =
    staticCompositionLocalOf { WindowSizeClass() }
