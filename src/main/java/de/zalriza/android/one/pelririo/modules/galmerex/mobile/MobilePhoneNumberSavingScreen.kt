/*
 * Renders the phone-number saving step as a short loading screen. When isBusy is true, it also
 * shows an error hint whose retry button calls onSave.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import fds.atoms.FdsHint
import fds.atoms.HintStatus
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen

@Composable
internal fun MobilePhoneNumberSavingScreen(
    isBusy: Boolean = false,
    onSave: () -> Unit,
) {
    // This is drawn unconditionally, so the error hint below appears in addition to the loading
    // screen, not in place of it. Its single dynamic string is the format resource filled with the
    // integer 2.
    LoadingScreen(
        title = stringResource(id = R.string.ee_screen_mobile_phonenumbersaving_loading_text_headline),
        expectedLoadingLength = DurationLevel.SHORT,
        dynamicStrings = listOf(
            stringResource(
                id = R.string.ee_screen_mobile_common_text_fritzone,
                2,
            ),
        ),
    )
    // isBusy defaults to false, so callers that omit it get only the loading screen.
    if (isBusy) {
        FdsHint(
            status = HintStatus.ERROR,
            text = stringResource(R.string.ee_screen_mobile_phonenumbersaving_text_headline),
            subText = stringResource(R.string.ee_screen_mobile_phonenumbersaving_text_text),
            content = {
                FdsButton(
                    text = stringResource(R.string.button_again),
                    onClick = { onSave() },
                )
            },
        )
    }
}
