/*
 * Draws a Material TopAppBar whose title is a single-line semibold heading in the theme's onTopBar
 * colour, cut off with an ellipsis when it does not fit. The navigation icon and the action row
 * come from the caller and are passed through unchanged. Background and shadow can be overridden
 * per screen.
 */
package topbar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.fds.textviews.FdsH4SemiBold
import ui.theme.AppTheme

/** The app's top bar with one row: its title, an optional navigation icon and actions. */
@Composable
fun DefaultTopBar(
    titleText: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.topBarBackground,
    showElevation: Boolean = true,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // showElevation false sets the elevation to 0.dp, so the bar draws no shadow.
    // PaddingValues(0.dp) removes the title text's own padding, which leaves TopAppBar's title
    // slot to position it.
    TopAppBar(
        title = {
            FdsH4SemiBold(
                text = titleText,
                paddings = PaddingValues(0.dp),
                color = AppTheme.colors.onTopBar,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = backgroundColor,
        elevation = if (showElevation) AppBarDefaults.TopAppBarElevation else 0.dp,
    )
}
