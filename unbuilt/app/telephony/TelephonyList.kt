package app.telephony

import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import telephony.SupportedTelephonyNumber
import ui.theme.AvmThemeAccessor
import ui.theme.applyAvmTheme

/**
 * The TelephonyList displays the supported telephony numbers in a list.
 *
 * @param supportedNumbers The list of the supported numbers to display.
 */
@Composable
fun TelephonyList(
    modifier: Modifier = Modifier,
    supportedNumbers: List<SupportedTelephonyNumber>,
) {
    applyAvmTheme {
        // The remembered list survives recomposition and is filled from supportedNumbers only
        // when supportedNumbers changes. A local removal therefore lasts until then.
        val supportedNumbersList = remember(supportedNumbers) {
            mutableStateListOf<SupportedTelephonyNumber>().apply {
                addAll(supportedNumbers)
            }
        }

        LazyColumn(
            modifier = modifier
                .border(
                    width = 1.dp,
                    color = AvmThemeAccessor.colors.r,
                    shape = AvmThemeAccessor.shapes.a,
                ),
        ) {
            items(count = supportedNumbersList.size) { index ->
                val supportedNumber = supportedNumbersList[index]

                // Deleting removes the entry at this index from the local list only;
                // supportedNumbers itself is not changed.
                TelephonyItem(
                    supportedNumber = supportedNumber,
                    onDelete = {
                        supportedNumbersList.remove(supportedNumbersList[index])
                    },
                )
                // A divider follows every row except the last; e.g. three numbers give two
                // dividers.
                if (index != supportedNumbersList.size - 1) {
                    Divider(
                        color = AvmThemeAccessor.colors.r,
                    )
                }
            }
        }
    }
}
