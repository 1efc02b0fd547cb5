/*
 * Defines two fixed palettes, lightAvmColors and darkAvmColors, built from ColorPalette entries.
 * Each screen-facing name is a getter that returns a base constructor field, so changing one base
 * colour in a palette changes every alias tied to it. Only darkBlue70 reads isLight, and only
 * ripple computes a new value.
 */
package ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import app.ui.color.ColorPalette

/**
 * The colours of the one app theme, light or dark. A few base colours are given; the many names
 * that screens read are views onto them (a text colour is the same colour on every screen that
 * calls it textPrimary, bodyText or content).
 */
@Immutable
class AvmColors(
    val background: Color,
    val surface: Color,
    val tileBackground: Color,
    val text: Color,
    val textSecondary: Color,
    val disabled: Color,
    val onDisabled: Color,
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val secondaryHover: Color,
    val secondaryPressed: Color,
    val primaryInverse: Color,
    val focus: Color,
    val focusInverse: Color,
    val hoverOverlay: Color,
    val link: Color,
    val accent: Color,
    val divider: Color,
    val outline: Color,
    val error: Color,
    val errorBackground: Color,
    val success: Color,
    val successBackground: Color,
    val warning: Color,
    val hintBackground: Color,
    val hintBorder: Color,
    val highlight: Color,
    val scrim: Color,
    val isLight: Boolean,
) {
    // text
    val textPrimary get() = text
    /**
     * These getters read a base field directly, so every screen that uses the same alias gets the
     * same colour.
     */
    val primaryText get() = text
    val bodyText get() = text
    val defaultText get() = text
    val content get() = text
    val onSurface get() = text
    val onBackground get() = text
    val onTopBar get() = text
    val mono80 get() = text
    val subText get() = textSecondary
    val textLabel get() = textSecondary
    val hint get() = textSecondary
    val mono50 get() = textSecondary
    val neutral get() = textSecondary
    val onSurfaceVariant get() = textSecondary
    val disabledText get() = onDisabled
    val contentDisabled get() = onDisabled
    val onSurfaceDisabled get() = onDisabled
    val linkText get() = link
    val errorText get() = error
    val successText get() = success
    val warningText get() = warning

    // surfaces
    val topBarBackground get() = background
    val bottomBarBackground get() = surface
    val timelineBackground get() = surface
    val iconBackground get() = tileBackground
    val imageBackground get() = tileBackground
    val surfaceDisabled get() = disabled
    val backgroundDisabled get() = disabled
    val backgroundHighlight get() = highlight
    val tileSelectedBackground get() = highlight
    /**
     * In the light palette, hintBackground, secondary and highlight are the same ColorPalette
     * entry, so these fills match there. The dark palette gives hintBackground its own entry.
     */
    val illustrationBackground get() = hintBackground
    val hintErrorBackground get() = errorBackground
    val connectionStateBackground get() = successBackground

    // icons and controls
    val icon get() = text
    val iconTint get() = text
    val iconPrimary get() = text
    val listIcon get() = text
    val tint get() = text
    val activeIcon get() = primary
    val inactiveIcon get() = onDisabled
    val controlSelected get() = primary
    val controlUnselected get() = textSecondary
    val controlDisabled get() = disabled
    val navigationItemSelected get() = primary
    val navigationItemUnselected get() = textSecondary
    val balloonActive get() = primary
    val balloonInactive get() = outline
    val connectionLinePrimary get() = success
    val connectionLineSecondary get() = outline
    val connectionLine get() = outline
    val border get() = outline
    /**
     * In both palettes, focus is the same palette entry.
     */
    val hoverBorderColor get() = focus
    /**
     * This builds primary at 20% alpha with copy on every read. rippleColor reads through ripple,
     * so the two cannot differ.
     */
    val ripple get() = primary.copy(alpha = 0.2f)
    val rippleColor get() = ripple
    val destructive get() = error

    // named hues
    val white get() = ColorPalette.colorFFFFFFFF
    val red get() = error
    val green get() = success
    val blue get() = primary
    /**
     * This is the only getter that branches on isLight. Light returns the entry the light palette
     * uses for primaryInverse, and dark returns the light palette's hintBorder entry.
     */
    val darkBlue70 get() = if (isLight) ColorPalette.colorFF004482 else ColorPalette.colorFFA1C9EC

    // password strength, weakest to strongest
    val passwordStrengthBad get() = error
    val passwordStrengthMedium get() = warning
    val passwordStrengthGood get() = accent
    val passwordStrengthStrong get() = success
}

/**
 * primary and link share one entry here. background, onPrimary and focusInverse are the same entry
 * that white returns.
 */
val lightAvmColors = AvmColors(
    background = ColorPalette.colorFFFFFFFF,
    surface = ColorPalette.colorFFF5F6F6,
    tileBackground = ColorPalette.colorFFF0F1F1,
    text = ColorPalette.colorFF3F464C,
    textSecondary = ColorPalette.colorFF73787C,
    disabled = ColorPalette.colorFFD9DADB,
    onDisabled = ColorPalette.colorFFA8ACAE,
    primary = ColorPalette.colorFF1577CF,
    onPrimary = ColorPalette.colorFFFFFFFF,
    secondary = ColorPalette.colorFFE7F1FA,
    secondaryHover = ColorPalette.colorFFD0E4F5,
    secondaryPressed = ColorPalette.colorFFB8D6F0,
    primaryInverse = ColorPalette.colorFF004482,
    focus = ColorPalette.colorFF4F99DB,
    focusInverse = ColorPalette.colorFFFFFFFF,
    hoverOverlay = ColorPalette.color19000000,
    link = ColorPalette.colorFF1577CF,
    accent = ColorPalette.colorFF87C63F,
    divider = ColorPalette.colorFFD9DADB,
    outline = ColorPalette.colorFFC5C7C9,
    error = ColorPalette.colorFFCC0000,
    errorBackground = ColorPalette.colorFFFCF2F2,
    success = ColorPalette.colorFF5A9216,
    successBackground = ColorPalette.colorFFF3F9EB,
    warning = ColorPalette.colorFFE09D00,
    hintBackground = ColorPalette.colorFFE7F1FA,
    hintBorder = ColorPalette.colorFFA1C9EC,
    highlight = ColorPalette.colorFFE7F1FA,
    scrim = ColorPalette.color731D2328,
    isLight = true,
)

/**
 * primary, onPrimary, focus, focusInverse and accent reuse the light palette's entries. link,
 * primaryInverse and focus share one entry, and text equals white.
 */
val darkAvmColors = AvmColors(
    background = ColorPalette.colorFF171A1C,
    surface = ColorPalette.colorFF202326,
    tileBackground = ColorPalette.colorFF292929,
    text = ColorPalette.colorFFFFFFFF,
    textSecondary = ColorPalette.colorBAFFFFFF,
    disabled = ColorPalette.colorFF333333,
    onDisabled = ColorPalette.color73FFFFFF,
    primary = ColorPalette.colorFF1577CF,
    onPrimary = ColorPalette.colorFFFFFFFF,
    secondary = ColorPalette.colorFF083053,
    secondaryHover = ColorPalette.colorFF0F599B,
    secondaryPressed = ColorPalette.colorFF06243E,
    primaryInverse = ColorPalette.colorFF4F99DB,
    focus = ColorPalette.colorFF4F99DB,
    focusInverse = ColorPalette.colorFFFFFFFF,
    hoverOverlay = ColorPalette.color19FFFFFF,
    link = ColorPalette.colorFF4F99DB,
    accent = ColorPalette.colorFF87C63F,
    divider = ColorPalette.colorFF333333,
    outline = ColorPalette.colorFF4D4D4D,
    error = ColorPalette.colorFFDB4C4C,
    errorBackground = ColorPalette.colorFF290000,
    success = ColorPalette.colorFF87C63F,
    successBackground = ColorPalette.colorFF1B280D,
    warning = ColorPalette.colorFFEBBF59,
    hintBackground = ColorPalette.colorFF06243E,
    hintBorder = ColorPalette.colorFF0F599B,
    highlight = ColorPalette.colorFF083053,
    scrim = ColorPalette.color99000000,
    isLight = false,
)
