package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.runtime.Composable

/**
 * The getters read composition locals, so they work only during composition.
 */
object HomeScreenTheme {
    @get:Composable
    val gradients: GradientScheme
        get() = LocalExtendedColors.current

    @get:Composable
    val localColors: LocalColors
        get() = LocalColorScheme.current
}
