/*
 * Wraps a screen's content in a Material Scaffold whose bottom bar holds a back button and a next
 * button side by side. The caller supplies both click handlers and can disable either button with
 * the two flags, which default to enabled. The content lambda is drawn in the scaffold's body.
 */
package wifi.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmButton as ActionButton
import de.zalriza.android.adc.molecules.ButtonVariant as ButtonType
import de.zalriza.android.adc.molecules.Side as IconPosition
import theme.AppTheme

// region Composables
@Composable
fun CustomBottomBarWrapper(
	backEnabled: Boolean = true,
	nextEnabled: Boolean = true,
	onBackClick: () -> Unit,
	onNextClick: () -> Unit,
	content: @Composable () -> Unit,
) {
	// Each button gets weight 1, so the row's width is split evenly between them after the medium
	// side padding and the medium gap. Back uses the secondary style with its icon on the left,
	// and next uses the primary style with its icon on the right.
	Scaffold(
		bottomBar = {
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.padding(
						top = AppTheme.spacings.medium,
						bottom = AppTheme.spacings.small,
						start = AppTheme.spacings.medium,
						end = AppTheme.spacings.medium,
					),
				horizontalArrangement = Arrangement.spacedBy(AppTheme.spacings.medium),
			) {
				// Back button
				ActionButton(
					modifier = Modifier.weight(1.0f),
					buttonType = ButtonType.SECONDARY,
					text = stringResource(2131886327),
					enabled = backEnabled,
					onClick = onBackClick,
					icon = 2131231040,
					iconPosition = IconPosition.LEFT,
				)
				// Next button
				ActionButton(
					modifier = Modifier.weight(1.0f),
					buttonType = ButtonType.PRIMARY,
					text = stringResource(2131886326),
					enabled = nextEnabled,
					onClick = onNextClick,
					icon = 2131231041,
					iconPosition = IconPosition.RIGHT,
				)
			}
		},
	) { innerPaddings ->
		Box(modifier = Modifier.padding(innerPaddings)) {
			// The Box applies the scaffold's inner padding so the content is not drawn under the
			// bottom bar.
			content()
		}
	}
}
// endregion
