/*
 * Builds the app's top bar. topBar picks the shared single-row bar or the two-row bar defined
 * here, depending on whether a subtitle is given. Both branches get a settings button as the
 * navigation icon and the caller's actions. Both variants paint the top bar colour behind the top
 * and side safe-drawing insets and pad their contents out of them. topBarActionButton supplies
 * uniformly sized icon buttons for the actions slot.
 */
package app.compose.previews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsH4Regular as fdsH4Regular
import theme.AppTheme
import topbar.DefaultTopBar

/**
 * A null subtitle selects DefaultTopBar and a non-null one selects twoRowTopBar. content fills the
 * actions slot of whichever bar is chosen.
 */
@Composable
fun topBar(
    modifier: Modifier = Modifier,
    titleText: String,
    subtitleText: String? = null,
    onSettingsClicked: () -> Unit,
    content: @Composable RowScope.() -> Unit = {},
) {
    // Without a subtitle the single-row bar is shown, otherwise the two-row bar
    if (subtitleText == null) {
        // Background and inset padding are added here around DefaultTopBar. twoRowTopBar applies
        // the same chain itself, so the modifier is passed to it unchanged.
        DefaultTopBar(
            titleText,
            modifier.then(
                Modifier
                    .background(AppTheme.colors.topBarBackground)
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
            ),
            showElevation = false,
            navigationIcon = { settingsButton(onSettingsClicked) },
            actions = content,
        )
    } else {
        // showElevation is forced off to match the single-row branch, overriding twoRowTopBar's
        // default of true.
        twoRowTopBar(
            titleText,
            subtitleText,
            modifier,
            showElevation = false,
            navigationIcon = { settingsButton(onSettingsClicked) },
            actions = content,
        )
    }
}

/**
 * Icon-only button for the actions slot. Its icon has a null content description, so the button
 * itself carries no accessibility label.
 */
@Composable
fun topBarActionButton(
    iconRes: Int,
    tint: Color = AppTheme.colors.onTopBar,
    onClick: () -> Unit,
) {
    // The drawable is drawn at 24 dp whatever its intrinsic size, while IconButton keeps its own
    // larger touch target.
    val size = 24.dp
    IconButton(onClick = onClick) {
        Icon(
            painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint,
        )
    }
}

@Composable
fun settingsButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // Uses the Material Settings vector with Icon's default tint, unlike topBarActionButton,
        // which passes the on-top-bar colour explicitly.
        Icon(Icons.Default.Settings, contentDescription = null)
    }
}

/**
 * Two-row variant with the title above the subtitle, both start-aligned and drawn in the theme's
 * on-top-bar colour.
 */
@Composable
fun twoRowTopBar(
    titleText: String,
    subtitleText: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.topBarBackground,
    showElevation: Boolean = true,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // backgroundColor sets the bar's own surface, but the modifier always paints the theme top bar
    // colour behind the inset area. A non-default colour therefore leaves the inset strip in the
    // theme colour. showElevation switches between the Material default elevation and 0 dp.
    TopAppBar(
        title = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Title and subtitle use the same theme vertical text padding, so the two rows are
                // spaced evenly.
                fdsH4Regular(
                    titleText,
                    paddings = PaddingValues(vertical = AppTheme.spacings.textVerticalPadding),
                    textAlign = TextAlign.Start,
                    color = AppTheme.colors.onTopBar,
                )
                fdsBody2Regular(
                    subtitleText,
                    padding = PaddingValues(vertical = AppTheme.spacings.textVerticalPadding),
                    textAlign = TextAlign.Start,
                    color = AppTheme.colors.onTopBar,
                )
            }
        },
        modifier = modifier.then(
            Modifier
                .background(AppTheme.colors.topBarBackground)
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
        ),
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = backgroundColor,
        elevation = if (showElevation) AppBarDefaults.TopAppBarElevation else 0.dp,
    )
}
