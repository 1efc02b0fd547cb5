package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import banner.BannerPosition
import banner.BannerType
import banner.FdsBanner
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen

/**
 * Renders the loading screen. When isBusy is true, it adds an error banner whose retry button
 * calls onSave again.
 */
@Composable
internal fun MobilePhoneNumberSavingScreen(
    isBusy: Boolean = false,
    onSave: () -> Unit,
) {
    LoadingScreen(
        headerString = stringResource(id = R.string.ee_screen_mobile_phonenumbersaving_loading_text_headline),
        durationLevel = DurationLevel.SHORT,
        loadingScreenText = listOf(
            stringResource(
                id = R.string.ee_screen_mobile_common_text_fritzone,
                2,
            ),
        ),
    )
    // The banner is drawn in addition to the loading screen, not instead of it.
    if (isBusy) {
        FdsBanner(
            type = BannerType.ERROR,
            title = stringResource(R.string.ee_screen_mobile_phonenumbersaving_text_headline),
            message = stringResource(R.string.ee_screen_mobile_phonenumbersaving_text_text),
            position = BannerPosition.END,
            closeButton = {},
            buttonAction = {
                FdsButton(
                    text = stringResource(R.string.button_again),
                    onClick = { onSave() },
                )
            },
        )
    }
}
