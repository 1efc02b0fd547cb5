/*
 * Builds the fiber activation wizard page inside WizardPageScaffold: a title with a subtitle, a
 * full-width image, a body text and a full-width primary button, stacked in that order. The public
 * showActivateFiberModuleScreen only forwards its click callback to the private composable, and
 * the button's onClick calls that callback.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.FdsBody1Regular as FdsBodyText
import theme.AppTheme

@Composable
private fun activateFiberModuleScreen(onActivateClicked: () -> Unit) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(2131887892),
            subtitle = stringResource(2131887393)
        )

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it; the vertical padding separates it from the title above and the text below.
        Image(
            painter = painterResource(2131231566),
            contentDescription = null,
            modifier = Modifier
                .padding(vertical = AppTheme.sizes.spacingLarge)
                .fillMaxWidth()
        )

        FdsBodyText(stringResource(2131887394))

        val label = stringResource(2131886238)
        val fdsButton = ButtonVariant.PRIMARY

        // The button keeps no state of its own: each tap runs onActivateClicked, so the caller
        // decides what activation means.
        fdsButton(
            text = label,
            modifier = Modifier
                .padding(top = AppTheme.sizes.spacingMedium)
                .fillMaxWidth(),
            variant = fdsButton,
            onClick = { onActivateClicked() }
        )
    }
}

/**
 * Display the activate fiber screen
 * @param onActivateClicked is pressed on activate internet
 */
@Composable
fun showActivateFiberModuleScreen(onActivateClicked: () -> Unit) {
    activateFiberModuleScreen(onActivateClicked = onActivateClicked)
}
