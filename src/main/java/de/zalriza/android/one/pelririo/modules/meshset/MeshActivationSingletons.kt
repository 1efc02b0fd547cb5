/*
 * Supplies a composable that shows ButtonAndLedHintCard with a title and a repeater press-button
 * text, both taken from string resources.
 */
package de.zalriza.android.one.pelririo.modules.meshset

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ButtonAndLedHintCard

internal val pressButtonsHintCard: @Composable () -> Unit = {
    ButtonAndLedHintCard(
        stringResource(R.string.ov_awizard_connect_wan_dsl_ont_titel_1),
        stringResource(R.string.ov_awizard_connect_repeater_press_button_text_2)
    )
}
