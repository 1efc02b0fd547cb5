/*
 * Renders a static wizard page for the no-cable case: a title followed by four numbered
 * instructions inside a Column. It takes no parameters, holds no state and has no buttons of its
 * own, so any navigation comes from the enclosing wizard step.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsNumberedListItem
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmTheme

@Composable
fun CableNoCableScreen() {
    WizardPageScaffold {
        Column {
            AvmInfoTitleText(
                title = stringResource(R.string.cable_no_modem_title),
                modifier = Modifier.padding(bottom = AvmTheme.spacings.medium),
            )

            // The numbers are fixed literals, so adding or removing an item means renumbering the
            // ones after it by hand.
            FdsNumberedListItem(
                number = 1,
                text = stringResource(R.string.cable_no_modem_point_1),
            )
            FdsNumberedListItem(
                number = 2,
                text = stringResource(R.string.cable_no_modem_point_2),
            )
            FdsNumberedListItem(
                number = 3,
                text = stringResource(R.string.cable_no_modem_point_3),
            )
            FdsNumberedListItem(
                number = 4,
                text = stringResource(R.string.cable_no_modem_point_4),
            )
        }
    }
}
