/*
 * Composes a centered circular illustration of a device that has lost its Wi-Fi link. The model
 * name picks a scene and a device icon together as one pair. Three images are then stacked inside
 * one clipped 256dp circle in draw order: scene, then device icon, then the disabled-Wi-Fi
 * overlay, so the overlay sits on top of both.
 */
package app.illustration

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import app.theme.AppTheme
import de.zalriza.android.adc.molecules.IllustrationResources

@Composable
fun IllustrationReconnectToFritzDeviceWifi(
    fritzDeviceModelName: String,
    backgroundColor: Color = AppTheme.colors.illustrationBackground
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Modifier order matters here. The outer padding leaves space below the circle, and the
        // 8dp ring is drawn in the background color around the padded area. The inner padding
        // separates the ring from the content, and the clip crops all three images to the circle.
        Box(
            modifier = Modifier
                .padding(bottom = AppTheme.spacings.large)
                .border(
                    width = 8.dp,
                    color = backgroundColor,
                    shape = CircleShape
                )
                .padding(AppTheme.spacings.medium)
                .clip(CircleShape)
                .size(256.dp),
            contentAlignment = Alignment.Center
        ) {
            // Pair of (illustration, device icon); the icon falls back to the default for its size
            val iconRes = if (fritzDeviceModelName.contains("1200") or fritzDeviceModelName.contains("2400")) {
                // Names containing "1200" or "2400" get the socket scene with the in-socket icon
                // variant. If the mapper returns null, the default for the same size is used, and
                // the !! throws if that size has no default.
                IllustrationResources.plugIn230vAc to (DeviceIconMapper.getIconResId(
                    fritzDeviceModelName,
                    IconSize.COLORED_LARGE_IN_SOCKET
                ) ?: DeviceIconMapper.defaultIconResIds[IconSize.COLORED_LARGE_IN_SOCKET]!!)
            } else {
                // Every other name, including an empty one, gets the disconnect scene with the
                // plain large icon and the same null fallback.
                IllustrationResources.fritzRepeaterDisconnect to (DeviceIconMapper.getIconResId(
                    fritzDeviceModelName,
                    IconSize.COLORED_LARGE
                ) ?: DeviceIconMapper.defaultIconResIds[IconSize.COLORED_LARGE]!!)
            }

            // This is the lowest layer, and it fills the whole circle.
            Image(
                painter = painterResource(iconRes.first),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )

            // The uneven start, top and end insets shift the icon slightly off exact
            // bottom-center.
            val paddingStart = AppTheme.spacings.medium
            val paddingTop = AppTheme.spacings.small
            val paddingEnd = AppTheme.spacings.extraSmall
            Image(
                painter = painterResource(iconRes.second),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(
                        start = paddingStart,
                        top = paddingTop,
                        end = paddingEnd
                    )
                    .size(112.dp),
            )

            // Drawn last, so it covers both the scene and the device icon.
            val wifiRes = IllustrationResources.wlanDisabled
            Image(
                painter = painterResource(wifiRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxSize()
            )
        }
    }
}
