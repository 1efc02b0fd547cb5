package de.zalriza.android.one.pelririo.modules.telephony

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import app.telephony.DisplayTelephonyNumbersScreenRecomposed
import telephony.SupportedTelephonyNumber
import ui.theme.AvmTheme

@Composable
private fun DisplayTelephonyNumbersScreen(
    supportedTelephonyNumbers: List<SupportedTelephonyNumber>
) {
    // Kept here because the quantity strings are fetched through the context's resources.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .padding(
                start = AvmTheme.spacings.pageMargin,
                end = AvmTheme.spacings.pageMargin,
                bottom = AvmTheme.spacings.pageMargin
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both texts are quantity strings keyed on the list size, so the wording follows the
        // number count, and an empty list is resolved by the locale's plural rules.
        AvmInfoTitleText(
            title = context.resources.getQuantityString(
                R.plurals.ee_wizard_telephone_number_imported_string,
                supportedTelephonyNumbers.size
            ),
            description = context.resources.getQuantityString(
                R.plurals.ee_wizard_telephone_number_imported_description_string,
                supportedTelephonyNumbers.size
            ),
            variant = AvmInfoTitleTextVariant.Positive()
        )
        DisplayTelephonyNumbersScreenRecomposed(
            numbers = supportedTelephonyNumbers,
            modifier = Modifier.padding(top = AvmTheme.spacings.sectionGap)
        )
    }
}
