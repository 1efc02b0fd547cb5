/*
 * Draws a pill-shaped badge that shows how many home network devices are in the list, or a plain
 * placeholder icon when the list is empty. The badge's height, corners and padding grow with the
 * system font scale. Its background, text and icon colors all come from animateColorOnLoading,
 * driven by the given loading state. The label uses one of two plural resources, depending on
 * whether the count goes past a limit set by window size and orientation.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp

import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle.ALL_DEVICES_LABEL_BACKGROUND
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle.ALL_DEVICES_LABEL_ICON
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle.ALL_DEVICES_LABEL_TEXT
import de.zalriza.android.branolia.homescreen.ui.R

import Ha.animateColorOnLoading
import app.home.model.HomeNetworkDevice
import app.home.model.ProcessState
import ui.theme.AvmThemeAccessor
import app.fds.textviews.captionRegular as Text
import components.utils.WindowSizeClass
import components.utils.isInPortraitMode

@Composable
fun LinkToAllDevicesBadge(items: List<HomeNetworkDevice>, loadingState: ProcessState) {
    // Despite its name, this holds the user's font scale, not screen density. It multiplies the dp
    // sizes so the badge grows with text size: at fontScale 1.3 the height is 24 × 1.3 = 31.2dp.
    val density = LocalConfiguration.current.fontScale
    if (items.isNotEmpty()) {
        val size = 24.dp
        // The radius is half of the scaled height, so both ends stay fully round. At fontScale 1.0
        // the badge is 24dp tall with 12dp corners.
        val cornerRadius = size / 2 * density
        val shape = RoundedCornerShape(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        Row(
            modifier = Modifier
                .height(size * density)
                .clip(shape)
                .background(
                    color = animateColorOnLoading(
                        loadingState,
                        ALL_DEVICES_LABEL_BACKGROUND,
                    ),
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val isCompactLayout = WindowSizeClass.current.isCompact && isInPortraitMode()
            // A compact window held in portrait allows 5 items, and any other layout allows 10.
            val maxDisplayedItems = if (isCompactLayout) 5 else 10
            // With 7 devices, compact portrait gives 7 > 5 and picks the "more" plural, while a
            // wider layout gives 7 ≤ 10 and picks the plain one. Both calls pass items.size as the
            // quantity and as the format argument.
            val xInitialDevicesText = if (items.size > maxDisplayedItems) {
                pluralStringResource(R.plurals.all_devices_badge_more, items.size, items.size)
            } else {
                pluralStringResource(R.plurals.all_devices_badge, items.size, items.size)
            }
            Text(
                text = xInitialDevicesText,
                color = animateColorOnLoading(
                    loadingState,
                    ALL_DEVICES_LABEL_TEXT,
                ),
                padding = PaddingValues(
                    start = AvmThemeAccessor.spacings.small * density,
                ),
            )
            // The trailing icon is decorative, so it has no content description. Its end padding
            // scales with the font scale like the text's start padding.
            Icon(
                modifier = Modifier.padding(end = AvmThemeAccessor.spacings.medium * density),
                painter = painterResource(id = R.drawable.icon),
                tint = animateColorOnLoading(loadingState, ALL_DEVICES_LABEL_ICON),
                contentDescription = null,
            )
        }
    } else {
        // For an empty list, this fixed 24dp icon does not scale with the font scale, unlike the
        // badge height.
        Icon(
            modifier = Modifier
                .size(24.dp),
            painter = painterResource(id = R.drawable.empty),
            tint = animateColorOnLoading(loadingState, ALL_DEVICES_LABEL_ICON),
            contentDescription = null,
        )
    }
}
