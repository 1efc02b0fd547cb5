/*
 * Shows an update in progress: a SavingScreen animation driven by performUpdateStatus, with a
 * scrollable explanation text and a hint below it. It holds no state of its own. Every input comes
 * from the caller, and the end of the animation is reported back through onAnimationCompleted.
 * brandColorResId is passed to SavingScreen as its layoutId.
 */
package de.zalriza.android.one.pelririo.modules.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fds.atoms.FdsHint
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import ui.theme.AvmThemeAccessor
import app.setup4.determineClientConnectedToString

/**
 * [PerformUpdateScreen] zeigt den Fortschritt bei der Durchführung eines Produkt-Updates an.
 *
 * @param brandColorResId Bild des Geräts in der Fortschrittsanimation.
 */
@Composable
fun PerformUpdateScreen(
    brandColorResId: Int,
    performUpdateStatus: Status,
    connectedClient: ConnectedClient,
    onAnimationCompleted: () -> Unit,
) {
    // The bare Modifier sets no size, so this column wraps its children: the SavingScreen on top
    // and the text column under it.
    Column(
        modifier = Modifier
    ) {
        // onAnimationCompleted is passed through to SavingScreen, which calls it when its
        // animation has run.
        SavingScreen(
            title = stringResource(R.string.wizard_step_perform_update),
            layoutId = brandColorResId,
            uiState = performUpdateStatus,
            showLoadingIcon = true,
            onAction = onAnimationCompleted
        )
        // Top padding is zero so the text sits directly under the SavingScreen; because padding
        // comes before verticalScroll in the chain, the padding stays outside the scrolled
        // content.
        Column(
            modifier = Modifier
                .padding(
                    start = AvmThemeAccessor.spacings.medium,
                    top = 0.dp,
                    end = AvmThemeAccessor.spacings.medium,
                    bottom = AvmThemeAccessor.spacings.medium
                )
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            // The text depends on which client the device is connected to, picked from the
            // finish_screen_text_default array.
            fdsBody2Regular(
                text = determineClientConnectedToString(
                    connectedTo = connectedClient,
                    arrayResId = R.array.finish_screen_text_default
                ),
                color = TextViewUtils.Defaults.defaultTextColor()
            )

            // Only the top padding is non-zero, which separates the hint from the explanation text
            // by the large spacing.
            FdsHint(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = AvmThemeAccessor.spacings.large,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                text = stringResource(R.string.update_perform_update_hint_text),
            )
        }
    }
}
