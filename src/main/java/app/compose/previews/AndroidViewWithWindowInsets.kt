package app.compose.previews

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Hosts a classic view (a fragment container) in a composable, on the given background; the view
 * gets the window insets as it sits in the window, so its own views apply them.
 */
@Composable
fun androidViewWithWindowInsets(factory: (Context) -> View, modifier: Modifier, backgroundColor: Color) {
    AndroidView(factory = factory, modifier = modifier.background(backgroundColor))
}
