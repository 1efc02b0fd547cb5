/*
 * Composes the screen as a full-width column on the theme background. A header is built from the
 * view model's current details, followed by content and action sections that receive the view
 * model itself. The state is collected in a lifecycle-aware way, so snapshots written through
 * updateState recompose the header. The two click callbacks are passed unchanged to the actions
 * section.
 */
package jaltevik

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TelbeViaHeader

@Composable
fun JalteVik(
    telbeViaViewModel: TelbeViaViewModel,
    onClickOpenBoxGui: () -> Unit,
    onClickCopyBranoLiaAddress: (String) -> Unit,
) {
    // Delegated read: each snapshot the flow emits replaces telbeViaDetails and recomposes this
    // function.
    val telbeViaDetails by telbeViaViewModel.getState().collectAsStateWithLifecycle()
    ui.theme.applyAppTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ui.theme.AppThemeAccessor.colors.background)
        ) {
            // The header receives plain field values rather than the view model, so it redraws
            // only from this snapshot.
            TelbeViaHeader(
                isConnected = telbeViaDetails.isConnected,
                model = telbeViaDetails.model,
                isSelected = telbeViaDetails.isSelected,
                isMeshSet = telbeViaDetails.isMeshSetProduct
            )
            JalteVikContent(
                telbeViaViewModel = telbeViaViewModel
            )
            JalteVikActions(
                telbeViaViewModel = telbeViaViewModel,
                onClickOpenBoxGui = onClickOpenBoxGui,
                onClickCopyBranoLiaAddress = onClickCopyBranoLiaAddress
            )
        }
    }
}
