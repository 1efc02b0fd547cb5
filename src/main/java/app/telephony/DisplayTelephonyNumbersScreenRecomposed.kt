package app.telephony

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import lists.FdsList
import lists.FdsListItem
import telephony.SetupState2
import telephony.SupportedTelephonyNumber
import ui.theme.AvmThemeAccessor

/**
 * The telephone numbers that the setup found on the box, one list item each; the bullet shows
 * the number's setup state (success green, failed red, loading in the text colour).
 */
@Composable
fun DisplayTelephonyNumbersScreenRecomposed(
    numbers: List<SupportedTelephonyNumber>,
    modifier: Modifier = Modifier,
) {
    FdsList(modifier = modifier) {
        numbers.forEach { number ->
            FdsListItem(
                text = number.number,
                bulletColor = when (number.setupState) {
                    SetupState2.SUCCESS -> AvmThemeAccessor.colors.success
                    SetupState2.FAILED -> AvmThemeAccessor.colors.error
                    SetupState2.LOADING -> AvmThemeAccessor.colors.text
                },
            )
        }
    }
}
