package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import theme.applyAvmTheme

/**
 * Light-mode gradients. Each stop is a fraction (0 to 1) along the brush's line; with no start and
 * end given, the line runs from the top-left to the bottom-right of the drawn area. Colors outside
 * the first and last stop are held, so stops at 0.01 and 0.98 still fill the ends.
 */
private val LightExtendedColors = GradientScheme(
    onlineWall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF5ABCEB),
            0.7f to Color(0xFF5182C7),
            1.0f to Color(0xFF486EA6),
        ),
    ),
    offlineWall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFF9F9F9),
            0.7f to Color(0xFFEAEAEA),
            1.0f to Color(0xFFF1F1F1),
        ),
    ),
    connectedBeltBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x734073C0),
            1.0f to Color(0xFF305AA3),
        ),
    ),
    onlineBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x40E3E7EC),
            1.0f to Color(0xFFA1A4A7),
        ),
    ),
    offlineBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFE3EDF6),
            1.0f to Color(0xFFF3F3F3),
        ),
    ),
    wifiBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFFF1F1F0),
            1.0f to Color(0xFFF4F4F4),
        ),
    ),

    tvBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x337DDE),
            0.55f to Color(0x24337DDE),
            1.0f to Color(0x4D1A4083),
        ),
    ),
    ethernetBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.01f to Color(0xC2D0E0),
            0.66f to Color(0x3398A5B5),
            0.98f to Color(0x33879ABA),
        ),
    ),
)

/**
 * Dark-mode gradients. connectedBeltBg and onlineBg match the light scheme exactly. Six-digit
 * literals such as 0x122236 have an alpha byte of zero, so those stops are fully transparent.
 */
private val DarkExtendedColors = GradientScheme(
    onlineWall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF000000),
            0.7f to Color(0xFF0B111B),
            1.0f to Color(0xFF101A33),
        ),
    ),
    offlineWall = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF626262),
            0.7f to Color(0xFF171717),
            1.00f to Color(0xFF060606),
        ),
    ),
    connectedBeltBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x734073C0),
            1.0f to Color(0xFF305AA3),
        ),
    ),
    onlineBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x40E3E7EC),
            1.0f to Color(0xFFA1A4A7),
        ),
    ),

    offlineBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF151E34),
            1.00f to Color(0xFF000000),
        ),
    ),
    wifiBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0xFF2B2B2B),
            1.00f to Color(0xFF000000),
        ),
    ),
    tvBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.00f to Color(0x122236),
            0.41f to Color(0x24122236),
            0.98f to Color(0xFF050C18),
        ),
    ),
    ethernetBg = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to Color(0x122236),
            0.55f to Color(0x26122236),
            1.0f to Color(0x4D050C18),
        ),
    ),
)

/**
 * Flat colors for light mode. Several names do not describe their values; white60 holds a
 * translucent blue, for example.
 */
private val LightColorScheme = LocalColors(
    colorPrimary = Color(0xFFFFFFFF),
    text = Color(0xFF3F464C),
    textLight = Color(0xFFFFFFFF),
    textDark = Color(0xFF1577CF),
    blue = Color(0xFF486EA6),
    red = Color(0xFFF1F1F1),
    white60 = Color(0x33305AA3),
    white70 = Color(0x59A1A4A7),
    white100 = Color(0x8069D4FF),
    gray100 = Color(0x402C7F86),
    whiteAlpha = Color(0x59FFFFFF),
    blueAlpha = Color(0x59FFFFFF),
    electricBlue = Color(0xCC0B78FF),
    black20 = Color(0x33064B89),
    gray = Color(0xFF516C8A),
    icons = Color(0xFF3F464C),
    background = Color(0xFFFFFFFF),
    backgroundBeltBase = Color(0xBA3F464C),
    backgroundBeltEdge = Color(0xBAFFFFFF),
    sidebarTextColor = Color(0xFFFFFFFF),
)

/**
 * Dark counterparts. white60, white70, black20, background and backgroundBeltEdge are the same in
 * both schemes.
 */
private val DarkColorScheme = LocalColors(
    colorPrimary = Color(0xFFFFFFFF),
    text = Color(0xFFFFFFFF),
    textLight = Color(0xFFFFFFFF),
    textDark = Color(0xFFFFFFFF),
    blue = Color(0xFF0E182F),
    red = Color(0xFF060606),
    white60 = Color(0x33305AA3),
    white70 = Color(0x59A1A4A7),
    white100 = Color(0x80008AC2),
    gray100 = Color(0x592C7F86),
    whiteAlpha = Color(0x5983A5F6),
    blueAlpha = Color(0x26FFFFFF),
    black20 = Color(0x33064B89),
    gray = Color(0xFF1B2F48),
    icons = Color(0xFFFFFFFF),
    electricBlue = Color(0xCC004EAD),
    background = Color(0xFFFFFFFF),
    backgroundBeltBase = Color(0xFFFFFFFF),
    backgroundBeltEdge = Color(0xBAFFFFFF),
    sidebarTextColor = Color(0xFF171A1C),
)

/**
 * A static local does not track individual reads; changing the provided value recomposes the whole
 * subtree. Outside HomeScreenTheme, readers get the light gradients.
 */
internal val LocalExtendedColors = staticCompositionLocalOf { LightExtendedColors }

/**
 * Outside HomeScreenTheme, readers get the light colors.
 */
internal val LocalColorScheme = staticCompositionLocalOf { LightColorScheme }

/**
 * darkTheme follows the system setting unless a caller passes it explicitly.
 */
@Composable
fun HomeScreenTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val extendedColors = if (darkTheme) DarkExtendedColors else LightExtendedColors
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    // applyAvmTheme runs inside the provider, so content sees both home-screen locals together
    // with whatever applyAvmTheme sets up.
    CompositionLocalProvider(
        LocalExtendedColors provides extendedColors,
        LocalColorScheme provides colorScheme,
        content = {
            applyAvmTheme(content)
        },
    )
}
