/*
 * Holds prebuilt composable lambdas that render the repeater-as-IP-client dialog for a repeater
 * and for a mesh set inside a wizard screen scaffold. Each dialog's back, next and help handlers
 * do nothing.
 */
package wifi.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import de.zalriza.android.adc.wizard.WizardScreenScaffold
import model.ConnectedClient

object WifiRepeaterAsIpClientDialogSingletons {
	// region Lambdas
	val lambda1: @Composable () -> Unit = {}

	/**
	 * Both lambda1 and lambda2 render nothing.
	 */
	val lambda2: @Composable () -> Unit = {}

	// Repeater dialog with click handlers that do nothing
	private val lambda3: @Composable (PaddingValues) -> Unit = {
		RepeaterAsIpClientDialog(
			connectedClient = ConnectedClient.REPEATER,
			onBackClick = {},
			onNextClick = {},
			onHelpClick = {},
		)
	}

	/**
	 * Wraps the repeater variant in the wizard scaffold, which passes it the content
	 * PaddingValues.
	 */
	private val lambda4: @Composable () -> Unit = {
		WizardScreenScaffold(content = lambda3)
	}

	// Mesh dialog with click handlers that do nothing
	private val lambda5: @Composable (PaddingValues) -> Unit = {
		RepeaterAsIpClientDialog(
			connectedClient = ConnectedClient.MESH_SET,
			onBackClick = {},
			onNextClick = {},
			onHelpClick = {},
		)
	}

	private var lambda6: @Composable () -> Unit = {
		WizardScreenScaffold(content = lambda5)
	}
	// endregion
}
