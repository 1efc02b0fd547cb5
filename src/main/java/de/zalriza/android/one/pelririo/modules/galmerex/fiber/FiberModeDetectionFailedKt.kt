/*
 * Holds composable lambdas for the failed fiber-mode detection screen: an error status animation,
 * two bullet-list items, and a screen layout. screenContent puts retryButtonContent into the
 * wizard scaffold with both the top bar and the back button hidden. retryButtonContent in turn
 * calls FiberModeDetectionFailedScreen with an empty trailing lambda.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenScaffold
import app.fds.textviews.FdsBulletListItem
import configs.StatusConfig

@Suppress("ktlint:standard:class-naming", "FunctionName")
object FiberModeDetectionFailedKt {
    /**
     * Renders the StatusConfig animation at 48 dp in the ERROR state.
     */
    val errorBadgeContent: @Composable () -> Unit = {
        AvmStatefulLottieAnimation(
            config = StatusConfig,
            size = 48.dp,
            state = StatusConfig.StatusStep.ERROR,
            // every state is shown with the error marker
            toMarker = { StatusConfig.StatusStep.ERROR }
        )
    }

    /**
     * As a ColumnScope extension, this can only be invoked inside a Column.
     */
    val fdsListContent: @Composable ColumnScope.() -> Unit = {
        FdsBulletListItem(stringResource(2131887644))
        FdsBulletListItem(stringResource(2131887643))
    }

    /**
     * The PaddingValues the scaffold supplies are not applied to the content.
     */
    private val retryButtonContent: @Composable (PaddingValues) -> Unit = {
        FiberModeDetectionFailedScreen {}
    }

    private val screenContent: @Composable () -> Unit = {
        wizardScreenScaffold(
            isBackButtonVisible = false,
            isTopBarVisible = false,
            content = retryButtonContent
        )
    }
}
