/*
 * Draws the antenna verification loading screen. It shows a LoadingScreen with a short expected
 * duration, whose title and single description switch between mobile and fixed-line texts by
 * isMobile. A full-width primary retry button appears below it while the status is an error. The
 * caller owns the status and the retry action, and this composable keeps no state of its own.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import de.zalriza.android.one.pelririo.views.Status

@Composable
fun Antenna1und1LoadingScreen(
    state: Status,
    isMobile: Boolean,
    onRetryAction: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The one dynamic string is chosen by the same isMobile flag as the title, so the headline
        // and the description always refer to the same connection kind.
        LoadingScreen(
            title = stringResource(if (isMobile) R.string.loadingscreen_headline_antenna_verify_mobile else R.string.loadingscreen_headline_antenna_verify_fixed),
            expectedLoadingLength = DurationLevel.SHORT,
            uiState = state,
            dynamicStrings = listOf(stringResource(if (isMobile) R.string.loadingscreen_description1_antenna_verify_mobile else R.string.loadingscreen_description1_antenna_verify_fixed)),
        )
        // The button appears only for Error; Loading and any other status show the loading screen
        // alone, and the click goes straight to onRetryAction.
        if (state is Status.Error) {
            AvmButton(
                text = stringResource(id = R.string.ee_blk_wizard_btn_retry),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                buttonType = ButtonVariant.PRIMARY,
                onClick = onRetryAction,
            )
        }
    }
}
