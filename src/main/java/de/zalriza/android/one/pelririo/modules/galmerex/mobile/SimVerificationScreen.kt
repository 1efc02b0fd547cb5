/*
 * Renders the SIM check status: a loading screen whose title and body strings are both chosen by
 * hasSimIssues, followed by a full-width primary retry button. It holds no state of its own; the
 * caller supplies the status and the retry callback.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status

@Composable
internal fun SimVerificationScreen(
    state: Status,
    hasSimIssues: Boolean,
    onRetryAction: () -> Unit,
) {
    Column {
        // Body and title switch on the same flag, so the two texts always describe the same case.
        val bodyRes = if (hasSimIssues) 2131887696 else 2131887478
        LoadingScreen(
            title = stringResource(if (hasSimIssues) 2131888012 else 2131888011),
            expectedLoadingLength = DurationLevel.SHORT,
            uiState = state,
            dynamicStrings =
                listOf(
                    stringResource(bodyRes),
                ),
        )
        // Any status other than Status.Error shows the loading screen alone, with no retry button.
        if (state is Status.Error) {
            fdsButton(
                text = stringResource(2131886305),
                modifier =
                    Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                variant = ButtonVariant.PRIMARY,
                onClick = onRetryAction,
            )
        }
    }
}
