/*
 * Lays out the diagnosis opt-in page as a scrollable column with a title block, explanatory text,
 * an optional hint, a switch and a tappable privacy link. The composable holds no state of its
 * own: the caller owns the checked value, and changes reach it through onCheckedChange and link
 * taps through onOpenPrivacyUrl. When data collection is already active, the hint appears and the
 * switch is disabled, so the choice cannot be changed here.
 */
package de.zalriza.android.one.pelririo.modules.diagnosis

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import fds.atoms.FdsHint

import de.zalriza.android.adc.fds_deprecated.fds_molecules.TextSwitch
import de.zalriza.android.adc.molecules.InfoTitleText

import androidx.compose.material.Text as FdsLinkText
import androidx.compose.material.Text as FdsText

import de.zalriza.android.one.pelririo.R

import theme.AppTheme

@Composable
internal fun DiagnosisScreen(
    isChecked: Boolean,
    isDataCollectionActive: Boolean,
    onOpenPrivacyUrl: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Top padding is zero while the other sides use the medium spacing; padding comes before
    // verticalScroll, so the content scrolls inside the padded bounds.
    Column(
        modifier = Modifier
            .padding(
                start = AppTheme.spacings.medium,
                top = 0.dp,
                end = AppTheme.spacings.medium,
                bottom = AppTheme.spacings.medium,
            )
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            InfoTitleText(
                title = stringResource(R.string.EntityEdit_headline_diagnosisData),
                subtitle = stringResource(2131887437),
            )
        }

        FdsText(
            text = stringResource(R.string.EntityEdit_SendDiagnosisDataTexts_FirstTextPart),
            style = AppTheme.typography.body2Regular,
        )

        // The hint shows only when data collection is already active, explaining why the switch
        // below is locked.
        if (isDataCollectionActive) {
            FdsHint(
                modifier = Modifier.padding(top = AppTheme.spacings.large),
                text = stringResource(id = R.string.AvmDataCollectionSwitch_hintAlertDataCollection),
            )
        }

        Row(
            modifier = Modifier.padding(top = AppTheme.spacings.large),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The switch always shows isChecked, but it ignores taps while data collection is
            // active because enabled is the negation of that flag.
            TextSwitch(
                modifier = Modifier.padding(bottom = AppTheme.spacings.large),
                text = stringResource(id = R.string.EntityEdit_videoDiagnosisData),
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                enabled = isDataCollectionActive.not(),
            )
        }

        // FdsLinkText is the same material Text as FdsText; the link look comes only from the
        // primary colour, the semibold style and the clickable modifier.
        FdsLinkText(
            modifier = Modifier.clickable { onOpenPrivacyUrl() },
            text = stringResource(id = R.string.AVM_privacy),
            style = AppTheme.typography.body1SemiBold,
            color = AppTheme.colors.primary,
        )
    }
}
