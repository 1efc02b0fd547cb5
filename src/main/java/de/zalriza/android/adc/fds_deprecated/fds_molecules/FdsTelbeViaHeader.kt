/*
 * Builds a header image stack and a status-bar spacer. TelbeViaHeader layers a full-width product
 * image, an optional badge, a device icon looked up from the model string and an optional info
 * overlay in one Box, all top-centered. TelbeViaHeaderSpacer fills the status bar height with a
 * color chosen by the current theme. The startInConnected parameter is not read anywhere in the
 * shown code.
 */
package de.zalriza.android.adc.fds_deprecated.fds_molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import drawables.DrawableReference
import icons.DeviceIconMapper
import ui.theme.AvmThemeAccessor
import ui.theme.AvmTheme as FdsTheme
import util.ThemeUtils

/**
 * Header component that displays the FRITZ!Box icon and an optional
 * attention badge overlay.
 *
 * @param showAttentionBadge Whether to show the attention badge
 */
@Composable
fun TelbeViaHeader(
    showAttentionBadge: Boolean,
    telbeViaModel: String,
    showInternetInfoOverlay: Boolean,
    startInConnected: Boolean = false,
) {
    // Content is wrapped in FdsTheme, the alias for the imported AvmTheme, so the images below are
    // composed inside that theme.
    FdsTheme {
        // Later children of the Box are drawn on top unless a zIndex is set, so this order decides
        // which image overlaps which.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {

            // As the first child this image is drawn underneath the rest; its height is fixed at
            // 94dp and Fit scales the vector to lie within that box without cropping.
            Image(
                modifier = Modifier.fillMaxWidth().height(94.dp),
                imageVector = ImageVector.vectorResource(DrawableReference.icProductTelbevia),
                contentDescription = null,
                contentScale = ContentScale.Fit
            )

            // The badge has zIndex 1f while the later children keep the default 0, so it stays
            // above the device icon and the info overlay even though they are declared after it.
            if (showAttentionBadge) {
                Image(
                    modifier = Modifier.align(Alignment.TopCenter).zIndex(1f).padding(top = AvmThemeAccessor.spacings.medium),
                    imageVector = ImageVector.vectorResource(DrawableReference.icAttentionBadge),
                    contentDescription = null
                )
            }

            // If no icon is found for the model, nothing is drawn here, so showInternetInfoOverlay
            // only has an effect for a model that maps to an icon.
            DeviceIconMapper.getIconResId(
                model = telbeViaModel,
                size = DeviceIconMapper.IconSize.COLORED_LARGE,
            )?.let { iconRes ->
                Image(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = AvmThemeAccessor.spacings.small)
                        .width(160.dp),
                    painter = painterResource(iconRes),
                    contentDescription = null
                )

                // The overlay has the same alignment and top padding as the device icon but is
                // 32dp wide, and being declared later it is drawn over the icon's upper center.
                if(showInternetInfoOverlay) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = AvmThemeAccessor.spacings.small)
                        .width(32.dp),
                        painter = painterResource(DrawableReference.icInformationFill),
                        contentDescription = null
                    )
                }
            }
        }
    }
}

@Composable
fun TelbeViaHeaderSpacer() {
    // The top value of the status bar insets sets the spacer height, so the spacer covers exactly
    // the status bar area.
    val insets =
        WindowInsets.statusBars.asPaddingValues()
    // In dark theme the spacer is transparent; in every other case it gets a fixed opaque color.
    val surfaceWash = when (ThemeUtils.isDarkTheme(LocalContext.current)) {
        true -> Color.Transparent
        else -> Color(0xFFF0EEE6)
    }

    Spacer(
        modifier = Modifier.fillMaxWidth()
            .height(insets.calculateTopPadding())
            .background(surfaceWash)
    )
}
