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
import client.ConnectedClient
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import textviews.TextColors
import textviews.fdsBody2Regular
import ui.theme.AvmThemeAccessor
import util.determineClientConnectedToString

/**
 * [PerformUpdateScreen] zeigt den Fortschritt bei der Durchführung eines Produkt-Updates an.
 *
 * @param progressInPercent Fortschritt der Update-Durchführung in Prozent.
 */
@Composable
fun PerformUpdateScreen(
    progressInPercent: Int,
    performUpdateStatus: Status,
    connectedClient: ConnectedClient,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
    ) {
        // The retry section is always hidden on this screen, so onRetry is only passed through to
        // SavingScreen.
        SavingScreen(
            text = stringResource(R.string.wizard_step_perform_update),
            progressInPercent = progressInPercent,
            status = performUpdateStatus,
            isRetrySectionVisible = false,
            onRetry = onRetry
        )
        // The top padding is zero so the text sits directly under SavingScreen. Only this inner
        // column scrolls, while the progress part stays in place.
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
            // The text depends on which client the device is connected to, with
            // finish_screen_text_default passed as the default resource.
            fdsBody2Regular(
                text = determineClientConnectedToString(
                    connectedClient = connectedClient,
                    default = R.string.finish_screen_text_default
                ),
                color = TextColors.Defaults.body
            )

            // The large top padding sets the hint apart from the body text.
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
