/*
 * Lays out the error screen shown when fiber mode detection fails: a title with an error badge, a
 * list of explanatory items, a full-width try-again button and a hint below it. The only input is
 * the callback, which the button invokes on each tap, and the screen keeps no state of its own.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import fds.atoms.FdsHint
import lists.FdsList as FdsContainer
import ui.theme.AvmThemeAccessor

@Composable
internal fun FiberModeDetectionFailedScreen(onPrimaryAction: () -> Unit) {
    // Padding comes before verticalScroll, so it stays outside the scrolling area and the content
    // scrolls within the padded bounds. Top padding is left at zero.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.m,
                end = AvmThemeAccessor.spacings.m,
                bottom = AvmThemeAccessor.spacings.m,
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.fiber_mode_detection_failed_title),
            modifier = Modifier
                .padding(bottom = AvmThemeAccessor.spacings.m),
            content = { FiberModeDetectionFailedKt.errorBadgeContent() },
        )

        FdsContainer {
            // The container's receiver scope is passed on explicitly so the items are added to
            // this list.
            FiberModeDetectionFailedKt.fdsListContent(this)
        }

        fdsButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AvmThemeAccessor.spacings.l),
            onClick = { onPrimaryAction() },
            variant = ButtonVariant.PRIMARY,
            text = stringResource(id = R.string.common_action_try_again),
        )

        FdsHint(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.xs),
            text = stringResource(R.string.fiber_mode_detection_l2l3_hint_title),
            subText = stringResource(R.string.fiber_mode_detection_l2l3_hint),
        )
    }
}
