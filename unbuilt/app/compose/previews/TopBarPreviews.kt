/*
 * Keeps composable lambdas as single instances inside an object, so each getter hands back the
 * same reference on every call. Some lambdas build on others: the box name with icon preview puts
 * the trailing preview into its actions slot, and the titled bar uses the back button preview as
 * its navigation icon.
 */
package app.compose.previews

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.icons.HomeNetworkIcons

// Shared composable lambdas for the top bar: default action slots and preview content.
object TopBarPreviews {
    /**
     * Empty RowScope content, a separate instance from topBarEmptyActions with the same behaviour.
     */
    private val topBarDefault: @Composable RowScope.() -> Unit = {}

    /**
     * The icon has a null contentDescription, so it carries no accessibility label.
     */
    private val textIconPreview: @Composable () -> Unit = {
        Icon(painter = painterResource(HomeNetworkIcons.titleIcon), contentDescription = null)
    }

    private val topBarEmptyActions: @Composable RowScope.() -> Unit = {}

    /**
     * Uses a fixed sample box name and a click handler that does nothing.
     */
    private val boxNamePreview: @Composable () -> Unit = {
        BranoLiaTopBar(boxName = "Current PREVIEW Box Name", onBoxNameClick = {})
    }

    /**
     * A single action button with a no-op click.
     */
    private val topBarTrailingPreview: @Composable RowScope.() -> Unit = {
        topBarActionButton(HomeNetworkIcons.actionIcon) {}
    }

    private val boxNameWithIconPreview: @Composable () -> Unit = {
        BranoLiaTopBar(boxName = "Current PREVIEW Box Name", onBoxNameClick = {}, actions = topBarTrailingPreview)
    }

    private val backButtonPreview: @Composable () -> Unit = {
        settingsButton {}
    }

    /**
     * Two-row bar with fixed sample title and subtitle strings.
     */
    private val titledTopBarPreview: @Composable () -> Unit = {
        twoRowTopBar("Mein Titel", "Mein Subtitel", navigationIcon = backButtonPreview)
    }

    /**
     * Returns the stored lambda rather than a new one, so callers receive an equal reference each
     * time.
     */
    fun getTopBarEmptyActions(): @Composable RowScope.() -> Unit {
        return topBarEmptyActions
    }

    fun getTopBarDefault(): @Composable RowScope.() -> Unit {
        return topBarDefault
    }

    fun getTextIconPreview(): @Composable () -> Unit {
        return textIconPreview
    }
}
