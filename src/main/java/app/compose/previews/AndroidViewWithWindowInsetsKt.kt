/*
 * Hosts a classic Android View inside Compose. The view is padded away from the system bars and
 * cutouts on its sides and bottom, while a background colour, by default the theme background,
 * still paints behind those insets.
 */
package app.compose.previews

import android.content.Context
import android.view.View

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

import theme.AppTheme

/**
 * The caller's modifier is chained onto the view ahead of the inset padding, so the Box carries
 * only the background and sizes itself to the padded view.
 */
@Composable
fun <T : View> AndroidViewWithWindowInsets(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    background: Color = AppTheme.colors.background,
) {
    // The background fills the whole box, the view itself is kept out of the insets
    Box(modifier = Modifier.background(background), contentAlignment = Alignment.TopStart) {
        // Only the horizontal and bottom safe-drawing insets pad the view, and the top edge is
        // left unpadded.
        AndroidView(
            factory = factory,
            modifier = modifier.then(Modifier.windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom))),
        )
    }
}
