package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

/**
 * Tells the user that O2 activates the cable connection now; [onContinue] runs when the user
 * confirms that the activation is done.
 */
@Composable
internal fun O2WaitForActivationScreen(onContinue: () -> Unit) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.cable_o2_wait_for_activation_title),
            subtitle = stringResource(R.string.cable_o2_wait_for_activation_text),
        )
        fdsButton(
            text = stringResource(R.string.cable_o2_wait_for_activation_button),
            onClick = onContinue,
        )
    }
}
