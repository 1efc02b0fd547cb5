/*
 * Draws a themed Material button whose look is picked by a ButtonVariant, with an optional
 * drawable icon and a progress indicator. AvmButton builds the button and asks the getter
 * functions below for the brush, border, text color and padding of the variant. ButtonIcon and
 * ButtonCircleIndicator are placed before or after the text, depending on the icon side. The
 * getters read AppTheme, so they must be called from composable code.
 */
package de.zalriza.android.adc.molecules

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.applyAppTheme

/**
 * Button in one of the [ButtonVariant] styles with an optional icon.
 * While [inProgress] is set, a small circle indicator is shown next to the text.
 */
@Composable
fun AvmButton(
    modifier: Modifier = Modifier,
    buttonType: ButtonVariant,
    text: String,
    inProgress: Boolean = false,
    enabled: Boolean = true,
    textColor: Color = getTextColor(buttonType, enabled),
    onClick: () -> Unit = {},
    @DrawableRes icon: Int? = null,
    iconPosition: Side = Side.RIGHT,
    singleLine: Boolean = true,
) {
    applyAppTheme {
        // The variant brush is painted through the modifier, clipped to the theme button shape.
        // The Button's own colors are transparent in both states, so that brush is the visible
        // fill. Zero elevation keeps a shadow from being drawn around it.
        Button(
            onClick = { onClick.invoke() },
            modifier = modifier.background(
                getBackgroundColor(
                    buttonType = buttonType,
                    enabled = enabled,
                ),
                AppTheme.shapes.button,
            ),
            enabled = enabled,
            border = BorderStroke(
                width = 1.dp,
                color = getBorderColor(buttonType),
            ),
            contentPadding = getButtonSpacing(buttonType),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                disabledBackgroundColor = Color.Transparent,
            ),
            elevation = ButtonDefaults.elevation(0.dp, 0.dp),
        ) {
            // A left icon keeps its place; otherwise the indicator is shown before the text
            if (icon != null) {
                // With a left icon, the icon goes before the text and the indicator goes after it.
                if (iconPosition == Side.LEFT) {
                    ButtonIcon(
                        modifier = Modifier,
                        buttonType = buttonType,
                        enabled = enabled,
                        icon = icon,
                    )
                } else {
                    // With a right icon, the indicator goes before the text, so it never shares a
                    // side with the icon.
                    ButtonCircleIndicator(
                        inProgress = inProgress,
                        buttonType = buttonType,
                        enabled = enabled,
                    )
                }
            }

            // When singleLine is false, Int.MAX_VALUE lifts the line limit, so the ellipsis only
            // shows when there is a single line and the text is too wide.
            val lineLimit = if (singleLine) 1 else Int.MAX_VALUE
            val ellipsize = TextOverflow.Ellipsis
            val fontStyle = AppTheme.typography.button
            Text(
                text = text,
                modifier = Modifier.padding(
                    getInnerButtonSpacing(buttonType = buttonType),
                ),
                color = textColor,
                textAlign = TextAlign.Center,
                overflow = ellipsize,
                maxLines = lineLimit,
                style = fontStyle,
            )
            // Each case draws the indicator once. If there is no icon, the else branch puts it
            // after the text. If the icon is on the left, the indicator is also after the text. If
            // the icon is on the right, the icon takes this place and the indicator was drawn
            // before the text.
            if (icon != null && iconPosition == Side.RIGHT) {
                ButtonIcon(
                    modifier = Modifier,
                    buttonType = buttonType,
                    enabled = enabled,
                    icon = icon,
                )
            } else {
                // The icon and the indicator use getTextColor, not the textColor parameter, so a
                // custom textColor only changes the text.
                ButtonCircleIndicator(
                    inProgress = inProgress,
                    buttonType = buttonType,
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * Shows a small circle indicator in the text color while [inProgress] is set.
 */
@Composable
private fun ButtonCircleIndicator(
    inProgress: Boolean,
    buttonType: ButtonVariant,
    enabled: Boolean,
) {
    // When inProgress is false, nothing is emitted, so the indicator takes no space in the button
    // row.
    if (inProgress) {
        CircularProgressIndicator(
            modifier = Modifier.height(16.dp).width(16.dp),
            color = getTextColor(buttonType, enabled),
            strokeWidth = 1.dp,
        )
    }
}

/**
 * Shows an icon inside the button, tinted in the text color.
 */
@Composable
private fun ButtonIcon(
    modifier: Modifier,
    buttonType: ButtonVariant,
    enabled: Boolean,
    @DrawableRes icon: Int,
) {
    // The size is fixed at 20 dp. The icon id must point to a vector drawable, because it is
    // loaded with vectorResource. contentDescription is null, so the icon has no accessibility
    // label of its own.
    Image(
        imageVector = ImageVector.vectorResource(id = icon),
        contentDescription = null,
        modifier = modifier.size(20.dp),
        colorFilter = ColorFilter.tint(getTextColor(buttonType, enabled)),
    )
}

/**
 * Returns the background color for the current theme and buttonType parameter.
 */
@Composable
fun getBackgroundColor(buttonType: ButtonVariant, enabled: Boolean): Brush {
    // Every filled variant switches to the disabled color or gradient when enabled is false.
    // GRADIENT returns a gradient brush, and the other filled variants wrap a single color in
    // SolidColor, so all of them fit the Brush return type.
    return when (buttonType) {
        ButtonVariant.PRIMARY -> {
            if (enabled) SolidColor(AppTheme.colors.primary) else SolidColor(AppTheme.colors.disabled)
        }
        ButtonVariant.GRADIENT -> {
            if (enabled) AppTheme.gradients.primary else AppTheme.gradients.disabled
        }
        ButtonVariant.PRIMARY_DESTRUCTIVE -> {
            if (enabled) SolidColor(AppTheme.colors.destructive) else SolidColor(AppTheme.colors.disabled)
        }
        ButtonVariant.SECONDARY -> {
            if (enabled) SolidColor(AppTheme.colors.secondary) else SolidColor(AppTheme.colors.disabled)
        }
        // The three tertiary variants stay transparent whether or not the button is enabled.
        ButtonVariant.TERTIARY, ButtonVariant.TERTIARY_NO_PADDING, ButtonVariant.TERTIARY_DESTRUCTIVE -> SolidColor(Color.Transparent)
    }
}

/**
 * Returns the border color for the current theme and buttonType parameter.
 */
@Composable
fun getBorderColor(buttonType: ButtonVariant): Color {
    // Every variant returns Color.Transparent, so the 1 dp border stroke in AvmButton is never
    // visible.
    return when (buttonType) {
        ButtonVariant.PRIMARY -> Color.Transparent
        ButtonVariant.GRADIENT -> Color.Transparent
        ButtonVariant.PRIMARY_DESTRUCTIVE -> Color.Transparent
        ButtonVariant.SECONDARY -> Color.Transparent
        ButtonVariant.TERTIARY -> Color.Transparent
        ButtonVariant.TERTIARY_NO_PADDING -> Color.Transparent
        ButtonVariant.TERTIARY_DESTRUCTIVE -> Color.Transparent
    }
}

/**
 * Returns the text color for the current theme and buttonType parameter.
 */
@Composable
fun getTextColor(buttonType: ButtonVariant, enabled: Boolean): Color {
    // For any variant, a disabled button uses onDisabled. When enabled, the three filled variants
    // use onPrimary, SECONDARY and the two plain tertiary variants use primary, and
    // TERTIARY_DESTRUCTIVE uses destructive.
    return when (buttonType) {
        ButtonVariant.PRIMARY -> {
            if (enabled) AppTheme.colors.onPrimary else AppTheme.colors.onDisabled
        }
        ButtonVariant.GRADIENT -> {
            if (enabled) AppTheme.colors.onPrimary else AppTheme.colors.onDisabled
        }
        ButtonVariant.PRIMARY_DESTRUCTIVE -> {
            if (enabled) AppTheme.colors.onPrimary else AppTheme.colors.onDisabled
        }
        ButtonVariant.SECONDARY -> {
            if (enabled) AppTheme.colors.primary else AppTheme.colors.onDisabled
        }
        ButtonVariant.TERTIARY -> {
            if (enabled) AppTheme.colors.primary else AppTheme.colors.onDisabled
        }
        ButtonVariant.TERTIARY_NO_PADDING -> {
            if (enabled) AppTheme.colors.primary else AppTheme.colors.onDisabled
        }
        ButtonVariant.TERTIARY_DESTRUCTIVE -> {
            if (enabled) AppTheme.colors.destructive else AppTheme.colors.onDisabled
        }
    }
}

/**
 * Returns the content padding of the button
 * depending on the selected buttonType.
 */
@Composable
fun getButtonSpacing(buttonType: ButtonVariant): PaddingValues {
    // Each PaddingValues takes the horizontal value first, then the vertical one. For example,
    // PRIMARY gets spacing.large on the left and right and 14 dp on the top and bottom. The
    // horizontal padding gets smaller from the filled variants to SECONDARY to the tertiary
    // variants.
    return when (buttonType) {
        ButtonVariant.PRIMARY -> PaddingValues(
            AppTheme.spacing.large,
            14.dp,
        )
        ButtonVariant.GRADIENT -> PaddingValues(
            AppTheme.spacing.large,
            14.dp,
        )
        ButtonVariant.PRIMARY_DESTRUCTIVE -> PaddingValues(
            AppTheme.spacing.large,
            14.dp,
        )
        ButtonVariant.SECONDARY -> PaddingValues(
            AppTheme.spacing.medium,
            14.dp,
        )
        ButtonVariant.TERTIARY -> PaddingValues(
            AppTheme.spacing.small,
            14.dp,
        )
        // This is the only variant with no content padding at all, so the button hugs its text and
        // icon.
        ButtonVariant.TERTIARY_NO_PADDING -> PaddingValues(
            AppTheme.spacing.none,
            0.dp,
        )
        ButtonVariant.TERTIARY_DESTRUCTIVE -> PaddingValues(
            AppTheme.spacing.small,
            14.dp,
        )
    }
}

/**
 * Returns the padding around the button text
 * depending on the selected buttonType.
 */
@Composable
fun getInnerButtonSpacing(buttonType: ButtonVariant): PaddingValues {
    // This padding is added around the text inside the content padding. With a horizontal
    // spacing.small, a PRIMARY button gets spacing.large plus spacing.small between its edge and
    // the text on each side.
    return when (buttonType) {
        ButtonVariant.PRIMARY -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
        ButtonVariant.GRADIENT -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
        ButtonVariant.PRIMARY_DESTRUCTIVE -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
        ButtonVariant.SECONDARY -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
        ButtonVariant.TERTIARY -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
        // Together with the zero content padding, this lets the text of TERTIARY_NO_PADDING touch
        // the button bounds.
        ButtonVariant.TERTIARY_NO_PADDING -> PaddingValues(
            AppTheme.spacing.none,
            AppTheme.spacing.none,
        )
        ButtonVariant.TERTIARY_DESTRUCTIVE -> PaddingValues(
            AppTheme.spacing.small,
            AppTheme.spacing.none,
        )
    }
}
