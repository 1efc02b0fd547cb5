/*
 * Draws a small rounded label with the my-device string, whose background and text colours depend
 * on connection and loading state. When the connection is ACTIVE, both colours come from
 * animateColorOnLoading driven by loadingState. Otherwise both are fixed to the DISABLED entry of
 * their ItemTextStyle, and loadingState is ignored.
 */
package de.zalriza.android.branolia.homescreen.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import Ha.animateColorOnLoading
import homescreen.ActiveState
import de.zalriza.android.branolia.homescreen.ui.ItemTextStyle
import de.zalriza.android.branolia.homescreen.ui.MenuStrings
import de.zalriza.android.branolia.homescreen.ui.TileState
import app.home.model.ProcessState
import app.fds.textviews.captionRegular as Caption

@Composable
fun MyDeviceBadge(
    connectionState: ActiveState,
    loadingState: ProcessState
) {
    // The label text is read straight from the context's resources rather than through
    // stringResource.
    val res = LocalContext.current.resources
    Surface(
        shape = RoundedCornerShape(2.dp),
        color = if (connectionState == ActiveState.ACTIVE) {
            animateColorOnLoading(
                loadingState, ItemTextStyle.LABEL_BACKGROUND
            )
        } else {
            ItemTextStyle.LABEL_BACKGROUND.get(TileState.DISABLED)
        }
    ) {
        // The padding of 5dp horizontally and 1dp vertically sits inside the 2dp-rounded surface,
        // so the surface takes the caption's size.
        Caption(
            text = res.getString(MenuStrings.myDeviceBadgeLabel),
            padding = PaddingValues(
                horizontal = 5.dp, vertical = 1.dp
            ),
            color = if (connectionState == ActiveState.ACTIVE) {
                animateColorOnLoading(
                    loadingState, ItemTextStyle.LABEL_TEXT,
                )
            } else {
                ItemTextStyle.LABEL_TEXT.get(TileState.DISABLED)
            },
        )
    }
}
