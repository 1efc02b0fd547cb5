/*
 * Shows a yes/no wizard page that asks whether to connect another repeater. It renders a headline
 * and a description, then a primary "yes" button, a line of text about the negative choice, and a
 * secondary "no" button. The screen holds no state. Both clicks go straight to the handlers the
 * caller supplies.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.layout.Row
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsH3SemiBold as StateHeadline
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmThemeAccessor
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
fun ConnectAdditionalRepeaterScreen(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    WizardPageScaffold {
        StateHeadline(stringResource(R.string.imr_additional_repeater_screen_headline), Modifier, false)
        Body1Text(text = stringResource(R.string.imr_additional_repeater_module_description))

        // The section spacing is used twice: above the yes button and below the negative text.
        // That gives the same gap around the block between the two buttons.
        val spacings = AvmThemeAccessor.spacings
        val verticalPadding = spacings.sectionSpacing
        AvmButton(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = verticalPadding, bottom = spacings.buttonSpacing),
            buttonType = ButtonVariant.PRIMARY,
            text = stringResource(R.string.yes),
            onClick = onPrimaryClick
        )
        Row {}
        Body1Text(
            text = stringResource(R.string.imr_additional_repeater_module_negative),
            modifier =
                Modifier
                    .padding(
                        top = spacings.textSpacing,
                        bottom = verticalPadding
                    )
        )
        // This button has no padding of its own. The gap above it comes from the bottom padding of
        // the text before it.
        AvmButton(
            modifier =
                Modifier
                    .fillMaxWidth(),
            buttonType = ButtonVariant.SECONDARY,
            text = stringResource(R.string.no),
            onClick = onSecondaryClick
        )
    }
}
