/*
 * Lays out a horizontally scrolling row of home-screen action chips and styles each chip from the
 * shared theme colors. HomeScreenQuickActions turns the connection status and offline flag into an
 * enabled state for the setup chip. When tapped, that chip calls the view model's setup with the
 * current Android context. A second chip is composed only while a local flag is set, and its label
 * and icon switch between two variants. HomeScreenChip turns the active and selected flags into
 * colors, shadows and a ripple, and it reads the press state from its own interaction source.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ChipColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.RippleDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import homescreen.ActiveState
import de.zalriza.android.branolia.homescreen.ui.HomeScreenIcons
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetup
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import theme.FdsTheme

@Composable
fun HomeScreenQuickActions(
    modifier: Modifier = Modifier,
    viewModel: HomeScreenSetup,
    connectionStatus: ActiveState,
    isOffline: Boolean,
) {
    // The context is read here, during composition, because LocalContext cannot be read inside the
    // plain click lambda that later passes it to setup.
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // The value is true only for ACTIVE with isOffline false. ACTIVE with isOffline true gives
    // false, and every other state gives false whatever isOffline is.
    val isActiveOnline = connectionStatus == ActiveState.ACTIVE && !isOffline
    // Both hint flags start false and are remembered, so they survive recomposition. The second
    // one decides whether the hint chip appears, and the first picks its variant.
    var showOfflineHint by remember { mutableStateOf(false) }
    var showOfflineHintState by remember { mutableStateOf(false) }

    // horizontalScroll lets the chips run past the screen width. spacedBy with CenterHorizontally
    // keeps an 8dp gap and centres the row when it fits.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        // This chip gets isActiveOnline as its enabled state, so it ignores taps unless the
        // connection is active and online.
        HomeScreenChip(
            label = stringResource(MenuStrings.setupTitle),
            iconRes = HomeScreenIcons.setup,
            isActive = isActiveOnline,
            onClick = { viewModel.setup(context) }
            )
        // Inside this branch isActive is always true, so the hint chip is enabled whenever it
        // shows. Its selected colors follow showOfflineHint.
        if (showOfflineHintState) {
            HomeScreenChip(
                label = stringResource(if (showOfflineHint) MenuStrings.offlineHintActive else MenuStrings.offlineHintInactive),
                iconRes = if (showOfflineHint) HomeScreenIcons.offlineHintActive else HomeScreenIcons.offlineHintInactive,
                isActive = showOfflineHintState,
                isSelected = showOfflineHint,
                onClick = {},
            )
        }
    }
}

/**
 * Renders one Material3 AssistChip. isActive becomes the chip's enabled flag and isSelected swaps
 * in the primary color set. It adds a resting drop shadow in light theme, a glow while pressed,
 * and a ripple whose focus highlight is switched off.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeScreenChip(
    modifier: Modifier = Modifier,
    label: String,
    @DrawableRes iconRes: Int,
    isActive: Boolean,
    isSelected: Boolean = false,
    onClick: () -> Unit,
) {
    // One remembered interaction source is shared by AssistChip and the isPressed collector. A new
    // instance on each recomposition would lose the press state that drives pressedShadow.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val colors = FdsTheme.colors
    // focusedAlpha 0 removes the ripple's focus highlight, while the dragged, hovered and pressed
    // alphas keep their defaults. This configuration takes effect through the provider around the
    // chip.
    val rippleConfiguration = RippleConfiguration(
        color = colors.ripple,
        rippleAlpha = RippleAlpha(
            draggedAlpha = RippleDefaults.RippleAlpha.draggedAlpha,
            focusedAlpha = 0f,
            hoveredAlpha = RippleDefaults.RippleAlpha.hoveredAlpha,
            pressedAlpha = RippleDefaults.RippleAlpha.pressedAlpha,
        ),
    )
    // A selected chip, for example selected and enabled, uses primary behind onPrimary text and
    // icon. An enabled unselected chip uses onSurface text. A disabled unselected chip falls back
    // to onSurfaceVariant.
    val containerColor = if (isSelected) colors.primary else colors.surface
    val textColor = when {
        isSelected -> colors.onPrimary
        isActive -> colors.onSurface
        else -> colors.onSurfaceVariant
    }
    val iconColor = if (isSelected) colors.onPrimary else colors.onSurface
    // disabledContainerColor equals containerColor, so disabling a chip keeps its background and
    // only changes the content colors. The disabled leading icon takes outline.
    val chipColors = ChipColors(
        containerColor = containerColor,
        labelColor = colors.onSurface,
        leadingIconContentColor = iconColor,
        trailingIconContentColor = colors.onSurface,
        disabledContainerColor = containerColor,
        disabledLabelColor = colors.onSurfaceVariant,
        disabledLeadingIconContentColor = colors.outline,
        disabledTrailingIconContentColor = colors.outline,
    )
    val shape = RoundedCornerShape(16.dp)
    // The resting shadow has a 10dp blur, is offset 5dp downward, has no spread, and uses the
    // outline color.
    val lightThemeShadow = Modifier.dropShadow(
        shape,
        Shadow(
            radius = 10.dp,
            color = colors.outline,
            spread = 0.dp,
            offset = DpOffset(0.dp, 5.dp),
        )
    )
    // With zero offset and a 2dp spread, this glow surrounds every edge evenly in primary at 60%
    // alpha. It is drawn only while isPressed is true.
    val pressedShadow = Modifier.dropShadow(
        shape,
        Shadow(
            radius = 4.dp,
            color = colors.primary,
            spread = 2.dp,
            offset = DpOffset(0.dp, 0.dp),
            alpha = 0.6f,
        )
    )
    // The resting drop shadow is only drawn in light theme
    val isLightTheme = !isSystemInDarkTheme()

    // The ripple configuration is provided around the chip so that AssistChip's press indication
    // reads it instead of the default.
    CompositionLocalProvider(
        LocalRippleConfiguration provides rippleConfiguration
    ) {
        // The modifier chain sets the height to 32dp and adds the shadows before clip, so the
        // shadows draw outside the rounded shape while the chip content is clipped to it.
        // elevation and border are null, so these shadows are the only depth cue.
        AssistChip(
            onClick = onClick,
            label = {
                fdsBody2SemiBold(
                    text = label,
                    padding = PaddingValues(0.dp),
                    color = textColor
                )
            },
            modifier = modifier.height(32.dp).then(
                if (isLightTheme) lightThemeShadow else Modifier
            ).then(
                if (isPressed) pressedShadow else Modifier
            ).clip(shape),
            enabled = isActive,
            leadingIcon = {
                Box(
                    modifier = Modifier.padding(start = 5.dp),
                ) {
                    // The icon has no content description because the chip's label text already
                    // names the action. The surrounding box adds 5dp of start padding.
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                }
            },
            shape = shape,
            colors = chipColors,
            elevation = null,
            border = null,
            interactionSource = interactionSource,
        )
    }
}
