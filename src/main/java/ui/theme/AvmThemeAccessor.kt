package ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import theme.defaults
import theme.lazyDefaults
import androidx.compose.material.MaterialTheme as Material2Theme
import androidx.compose.material.darkColors as material2DarkColors
import androidx.compose.material.lightColors as material2LightColors
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

val LocalAvmColors = staticCompositionLocalOf { lightAvmColors }
val LocalAvmTypography = staticCompositionLocalOf { AvmTypography() }
val LocalAvmShapes = staticCompositionLocalOf { AvmShapes() }

/**
 * The one app theme as screens read it: colours, spacings (also read as spacing, dimensions,
 * dimens, dims, padding, size and sizes), typography, shapes and gradients. The values come from
 * the nearest [AvmTheme]; spacings read outside of it are unspecified (theme.lazyDefaults).
 */
object AvmThemeAccessor {
    val colors: AvmColors
        @Composable @ReadOnlyComposable get() = LocalAvmColors.current

    val spacings: AvmSpacings
        @Composable @ReadOnlyComposable get() = AvmSpacings(lazyDefaults.current)
    val spacing: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val dimensions: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val dimens: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val dims: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val padding: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val size: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings
    val sizes: AvmSpacings
        @Composable @ReadOnlyComposable get() = spacings

    val typography: AvmTypography
        @Composable @ReadOnlyComposable get() = LocalAvmTypography.current

    val shapes: AvmShapes
        @Composable @ReadOnlyComposable get() = LocalAvmShapes.current

    val gradients: AvmGradients
        @Composable @ReadOnlyComposable get() = AvmGradients(LocalAvmColors.current)
}

/**
 * Applies the one app theme to [content]: the light or dark colours (following the night mode
 * that the app's theme setting puts on the configuration), the spacing scale, typography and
 * shapes, and the Material (2 and 3) themes that the library components read, set to the same
 * colours.
 */
@Composable
fun AvmTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val colors = if (darkTheme) darkAvmColors else lightAvmColors
    val material2Colors = remember(colors) {
        val base = if (colors.isLight) material2LightColors() else material2DarkColors()
        base.copy(
            primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.accent,
            background = colors.background, onBackground = colors.text, surface = colors.background,
            onSurface = colors.text, error = colors.error,
        )
    }
    val material3Colors = remember(colors) {
        val base = if (colors.isLight) lightColorScheme() else darkColorScheme()
        base.copy(
            primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.accent,
            background = colors.background, onBackground = colors.text, surface = colors.background,
            onSurface = colors.text, onSurfaceVariant = colors.textSecondary,
            outline = colors.outline, error = colors.error, scrim = colors.scrim,
        )
    }
    CompositionLocalProvider(
        LocalAvmColors provides colors,
        lazyDefaults provides defaults,
    ) {
        Material2Theme(colors = material2Colors) {
            Material3Theme(colorScheme = material3Colors, content = content)
        }
    }
}

/** The one app theme, under the name that screens and preferences use to wrap their content. */
@Composable
fun applyAvmTheme(content: @Composable () -> Unit) = AvmTheme(content = content)
