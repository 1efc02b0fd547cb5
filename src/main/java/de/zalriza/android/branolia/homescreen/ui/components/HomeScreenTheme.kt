/*
 * Defines two sets of home-screen gradient brushes and two sets of flat colors, one set of each
 * for light and one for dark. It exposes them through static composition locals. The
 * HomeScreenTheme composable picks the dark or light sets from its darkTheme flag, provides both,
 * and then runs the content inside applyAvmTheme. The HomeScreenTheme object reads whatever is
 * currently provided. Code composed outside that composable gets the light sets, because those are
 * the locals' defaults.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import theme.applyAvmTheme

object HomeScreenTheme {
    @get:Composable
    val gradients: GradientScheme
        get() = LocalExtendedColors.current

    @get:Composable
    val localColors: LocalColors
        get() = LocalColorScheme.current
}

/**
 * Each brush is a linearGradient with no start or end given, so it runs from the top-left corner
 * to the bottom-right corner of the area it fills. A stop at 0.7f places that color 70% of the way
 * along.
 */
private val LightExtendedColors = GradientScheme(
    online_wall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF5ABCEB),
            0.7f to Color(0xFF5182C7),
            1.0f to Color(0xFF486EA6),
        ),
    ),
    offline_wall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFF9F9F9),
            0.7f to Color(0xFFEAEAEA),
            1.0f to Color(0xFFF1F1F1),
        ),
    ),
    online_wall_overlay = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x734073C0),
            1.0f to Color(0xFF305AA3),
        ),
    ),
    offline_wall_overlay = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x40E3E7EC),
            1.0f to Color(0xFFA1A4A7),
        ),
    ),
    online_table = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFE3EDF6),
            1.0f to Color(0xFFF3F3F3),
        ),
    ),
    offline_table = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFF1F1F0),
            1.0f to Color(0xFFF4F4F4),
        ),
    ),

    online_table_shadow = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x337DDE),
            0.55f to Color(0x24337DDE),
            1.0f to Color(0x4D1A4083),
        ),
    ),
    offline_table_shadow = Brush.linearGradient(
        colorStops = arrayOf(
            0.01f to Color(0xC2D0E0),
            0.66f to Color(0x3398A5B5),
            0.98f to Color(0x33879ABA),
        ),
    ),
)

/**
 * The wall overlay brushes here have the same stops as the light set, so overlays look the same in
 * both themes. The wall and table brushes differ.
 */
private val DarkExtendedColors = GradientScheme(
    online_wall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF000000),
            0.7f to Color(0xFF0B111B),
            1.0f to Color(0xFF101A33),
        ),
    ),
    offline_wall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF626262),
            0.7f to Color(0xFF171717),
            1.00f to Color(0xFF060606),
        ),
    ),
    online_wall_overlay = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x734073C0),
            1.0f to Color(0xFF305AA3),
        ),
    ),
    offline_wall_overlay = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x40E3E7EC),
            1.0f to Color(0xFFA1A4A7),
        ),
    ),

    online_table = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF151E34),
            1.00f to Color(0xFF000000),
        ),
    ),
    offline_table = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF2B2B2B),
            1.00f to Color(0xFF000000),
        ),
    ),
    online_table_shadow = Brush.linearGradient(
        colorStops = arrayOf(
            0.00f to Color(0x122236),
            0.41f to Color(0x24122236),
            0.98f to Color(0xFF050C18),
        ),
    ),
    offline_table_shadow = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x122236),
            0.55f to Color(0x26122236),
            1.0f to Color(0x4D050C18),
        ),
    ),
)

/**
 * Flat colors for light mode.
 */
private val LightColorScheme = LocalColors(
    homescreen_top_bar_title = Color(0xFFFFFFFF),
    homescreen_top_bar_title_offline = Color(0xFF3F464C),
    homescreen_top_bar_icon = Color(0xFFFFFFFF),
    homescreen_top_bar_icon_offline = Color(0xFF1577CF),
    homescreen_bottom_table = Color(0xFF486EA6),
    homescreen_bottom_table_offline = Color(0xFFF1F1F1),
    homescreen_bottom_table_overlay = Color(0x33305AA3),
    homescreen_bottom_table_overlay_offline = Color(0x59A1A4A7),
    header_spotlight_left = Color(0x8069D4FF),
    header_spotlight_left_offline = Color(0x402C7F86),
    header_spotlight_center = Color(0x59FFFFFF),
    header_spotlight_center_offline = Color(0x59FFFFFF),
    header_spotlight_right = Color(0xCC0B78FF),
    header_spotlight_right_offline = Color(0x33064B89),
    header_banner_offline = Color(0xFF516C8A),
    header_banner_title_text = Color(0xFFFFFFFF),
    header_banner_title_text_offline = Color(0xFFFFFFFF),
    header_banner_subtitle_text = Color(0xBAFFFFFF),
    header_banner_subtitle_text_offline = Color(0xBAFFFFFF),
    homescreen_home_network_card_background = Color(0xFFFFFFFF),
)

/**
 * The arguments are named, so listing them in a different order from LightColorScheme has no
 * effect on which field gets which color.
 */
private val DarkColorScheme = LocalColors(
    homescreen_top_bar_title = Color(0xFFFFFFFF),
    homescreen_top_bar_title_offline = Color(0xFFFFFFFF),
    homescreen_top_bar_icon = Color(0xFFFFFFFF),
    homescreen_top_bar_icon_offline = Color(0xFFFFFFFF),
    homescreen_bottom_table = Color(0xFF0E182F),
    homescreen_bottom_table_offline = Color(0xFF060606),
    homescreen_bottom_table_overlay = Color(0x33305AA3),
    homescreen_bottom_table_overlay_offline = Color(0x59A1A4A7),
    header_spotlight_left = Color(0x80008AC2),
    header_spotlight_left_offline = Color(0x592C7F86),
    header_spotlight_center = Color(0x5983A5F6),
    header_spotlight_center_offline = Color(0x26FFFFFF),
    header_spotlight_right_offline = Color(0x33064B89),
    header_banner_offline = Color(0xFF1B2F48),
    header_banner_title_text = Color(0xFFFFFFFF),
    header_spotlight_right = Color(0xCC004EAD),
    header_banner_title_text_offline = Color(0xFFFFFFFF),
    header_banner_subtitle_text = Color(0xFFFFFFFF),
    header_banner_subtitle_text_offline = Color(0xBAFFFFFF),
    homescreen_home_network_card_background = Color(0xFF171A1C),
)

/**
 * staticCompositionLocalOf recomposes the whole provided subtree when its value changes, rather
 * than only the readers. This suits theme values that switch only with the theme.
 */
internal val LocalExtendedColors = staticCompositionLocalOf { LightExtendedColors }

/**
 * When no provider is above, the default lambda supplies the light flat colors.
 */
internal val LocalColorScheme = staticCompositionLocalOf { LightColorScheme }

/**
 * darkTheme defaults to the system setting but can be forced either way by the caller.
 */
@Composable
fun HomeScreenTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The gradient set and the flat color set follow the same flag, so one theme choice switches
    // both together.
    val extendedColors = if (darkTheme) DarkExtendedColors else LightExtendedColors
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    // Both locals are provided outside applyAvmTheme, so the content and anything applyAvmTheme
    // composes around it can read the home-screen colors.
    CompositionLocalProvider(
        LocalExtendedColors provides extendedColors,
        LocalColorScheme provides colorScheme,
        content = {
            applyAvmTheme(content)
        },
    )
}
