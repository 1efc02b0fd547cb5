/*
 * Draws a design-system button as a Compose Surface whose look follows the chosen variant and the
 * enabled, selected, hovered and pressed states. One remembered MutableInteractionSource feeds the
 * clickable, FdsButtonIndication, a ripple and the pressed and hovered reads, so they all react to
 * the same touches. FdsButtonDefaults supplies colors and shape per variant. The modifier chain
 * adds a background when disabled, a shadow and border while hovered, and a clip to the shape
 * ahead of click handling. ButtonIcon places an optional icon or progress spinner beside the
 * single-line text, and fdsButton forwards a reduced parameter set.
 */
package de.zalriza.android.adc.fds.molecules.controls.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import androidx.compose.ui.text.style.TextAlign

import app.fds.textviews.FdsBody1SemiBold

import theme.FdsTheme

/**
 * Renders the button from a per-variant color config, and reacts to interactions only while
 * enabled, because the shared interaction source is withheld from clickable otherwise.
 */
@Composable
fun FdsButton(
    text: String,
    modifier: Modifier = Modifier,
    // The style variant
    variant: ButtonVariant = ButtonVariant.PRIMARY,
    // enabled or disabled state
    enabled: Boolean = true,
    // selected or unselected state
    selected: Boolean = false,
    // Whether the icon is shown before or after the text
    iconPlacement: TextAlign = TextAlign.Center,
    // Icon to use, if any
    @DrawableRes iconResId: Int? = null,
    // If true, instead of the icon a progress indicator is shown
    showProgress: Boolean = false,
    // The minimum width of the button, in dp.
    buttonWidth: Dp = 88.dp,
    // lambda for click action
    onClick: () -> Unit,
) {
    // Remembered so press and hover state survive recomposition; the same instance must reach
    // clickable and indication for the state reads below to change.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Drives the hover shadow and the 1dp hover border; isPressed only affects the tertiary
    // content color.
    val isHovered: Boolean by interactionSource.collectIsHoveredAsState()

    // The config is read through a delegate. SECONDARY takes no selected flag, so selected has no
    // visual effect on that variant.
    val colors by when (variant) {
        ButtonVariant.PRIMARY -> FdsButtonDefaults.getPrimaryConfig(enabled, false, selected)
        ButtonVariant.SECONDARY -> FdsButtonDefaults.getSecondaryConfig(enabled, false)
        ButtonVariant.TERTIARY -> FdsButtonDefaults.getTertiaryConfig(enabled, false, selected)
    }

    // The Surface itself paints transparent, so the only fill shown here is the disabled
    // background in the modifier chain.
    Surface(
        modifier = modifier
            .then(
                Modifier
                    .defaultMinSize(minWidth = buttonWidth)
                    .then(
                        if (!enabled) {
                            Modifier.background(colors.buttonColors.defaultColor, colors.buttonShape)
                                // Used to disable the semantics of the button when disabled
                                .clearAndSetSemantics { }
                        } else {
                            Modifier
                        },
                    )
                    .then(
                        if (isHovered) {
                            // Applied before clip, so the later clip does not cut off the hover
                            // shadow.
                            Modifier.shadow(
                                elevation = 8.dp,
                                shape = colors.buttonShape,
                                ambientColor = colors.buttonColors.focusShadowColor,
                                spotColor = colors.buttonColors.focusShadowColor
                            )
                        } else {
                            Modifier
                        },
                    )
                    .clip(colors.buttonShape)
                    .clickable(
                        interactionSource = interactionSource.takeIf { enabled },
                        indication = if (!enabled) {
                            null
                        } else {
                            FdsButtonIndication(
                                defaultColor = colors.buttonColors.defaultColor,
                                hoverColor = colors.buttonColors.hoverColor,
                                pressedColor = if (variant == ButtonVariant.TERTIARY) {
                                    // Tertiary gets no pressed fill here; its pressed feedback is
                                    // the text and icon color switch in the content below.
                                    Color.Transparent
                                } else {
                                    colors.buttonColors.pressedTopGradientColor
                                },
                                focusShadowColor = colors.buttonColors.focusShadowColor,
                                border = FdsTheme.spacings.verticalPadding
                            )
                        },
                        role = Role.Button,
                        onClick = { if (enabled) onClick() },
                    )
                    .indication(interactionSource, ripple(color = FdsTheme.colors.rippleColor)),
            ),
        shape = colors.buttonShape,
        color = Color.Transparent,
        border = if (isHovered) {
            BorderStroke(1.dp, FdsTheme.colors.hoverBorderColor)
        } else {
            null
        },
    ) {
        // For TERTIARY only, pressing swaps text and icon to the pressed gradient top color; other
        // variants keep contentColor.
        val contentColor =
            if (
                variant == ButtonVariant.TERTIARY && isPressed
            ) {
                colors.buttonColors.pressedTopGradientColor
            } else {
                colors.buttonColors.contentColor
            }
        val contentPadding = if (variant != ButtonVariant.TERTIARY) {
            PaddingValues(horizontal = FdsTheme.spacings.horizontalPadding, vertical = 0.dp)
        } else {
            // Tertiary has no horizontal padding, so its text sits flush with the button edges.
            PaddingValues(horizontal = 0.dp, vertical = 0.dp)
        }
        Column(
            modifier = Modifier
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Vertical padding comes from spacers at top and bottom instead of contentPadding,
            // which keeps vertical at 0dp.
            Spacer(Modifier.height(FdsTheme.spacings.verticalPadding))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon goes before the text only for Start and after it only for End. Any other placement shows no icon, even when iconResId is set.
                if (
                    iconPlacement == TextAlign.Start
                ) {
                    ButtonIcon(
                        tint = contentColor,
                        iconResId = iconResId,
                        showProgress = showProgress,
                    )
                    // The gap stays in the layout even when ButtonIcon draws nothing, which
                    // happens when iconResId is null and showProgress is false.
                    Spacer(Modifier.width(FdsTheme.spacings.iconSpacing))
                }
                // maxLines = 1 keeps the height fixed at text line plus two vertical spacers,
                // whatever the text length.
                FdsBody1SemiBold(
                    text = text,
                    padding = PaddingValues(0.dp),
                    color = contentColor,
                    maxLines = 1,
                )
                if (
                    iconPlacement == TextAlign.End
                ) {
                    // The gap is placed before the icon for End, mirroring the Start branch.
                    Spacer(Modifier.width(FdsTheme.spacings.iconSpacing))
                    ButtonIcon(
                        tint = contentColor,
                        iconResId = iconResId,
                        showProgress = showProgress,
                    )
                }
            }
            Spacer(Modifier.height(FdsTheme.spacings.verticalPadding))
        }
    }
}

/**
 * The spinner replaces the icon. For example, iconResId set with showProgress true shows only the
 * spinner, and iconResId null with showProgress true still shows the spinner. Nothing shows unless
 * iconPlacement is Start or End.
 */
@Composable
private fun ButtonIcon(
    tint: Color,
    @DrawableRes iconResId: Int? = null,
    showProgress: Boolean = false,
) {
    if (iconResId != null && showProgress.not()) {
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = tint,
        )
    }
    if (showProgress) {
        // 17dp, smaller than the 20dp icon, keeps the row height close when the spinner replaces
        // the icon.
        CircularProgressIndicator(
            modifier =
                Modifier
                    .height(17.dp)
                    .width(17.dp),
            color = tint,
            strokeWidth = 1.dp,
        )
    }
}

/** [FdsButton] under the name that screens call it by. */
@Composable
fun fdsButton(
    text: String,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.PRIMARY,
    enabled: Boolean = true,
    @DrawableRes iconResId: Int? = null,
    onClick: () -> Unit,
) = FdsButton(
    text = text, modifier = modifier, variant = variant, enabled = enabled,
    iconPlacement = if (iconResId != null) TextAlign.Start else TextAlign.Center, iconResId = iconResId, onClick = onClick,
)
