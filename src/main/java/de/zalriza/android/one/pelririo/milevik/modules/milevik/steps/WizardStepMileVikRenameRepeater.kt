package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import analytics.PelriRioAnalytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import stephandler.StepHandler
import app.milevik.MileVikRoute
import app.wizard.WizardStep

internal class WizardStepMileVikRenameRepeater(
	private val viewModel: MileVikSetupViewModel,
) : WizardStep(
	"MileVikModule_route_rename_repeater",
	"ee_screen_more_repeater_rename",
) {
	private var initialName: String? = null
	private var currentName: String? = null

	/**
	 * Requires a RenameRepeater module state and throws otherwise. Both names start as
	 * friendlyName, so a change is counted only after editing.
	 */
	override fun onEnter() {
		val value = viewModel.moduleState.value
		(value as? MileVikRoute.RenameRepeater)?.let {
			initialName = it.friendlyName
			currentName = it.friendlyName
		} ?: error(
			"WizardStepRenameRepeater received unexpected module state: $value.",
		)
	}

	override fun onRefresh() {
		super.onRefresh()
		// Reports whether the name now differs from the one seen on entry.
		PelriRioAnalytics.trackRepeaterRename(
			initialName != currentName,
		)
		// currentName is set in onEnter, so onEnter must run before this.
		viewModel.renameRepeater(currentName!!)
	}

	@Composable
	override fun Render(
		stepHandler: StepHandler,
	) {
		val moduleState = viewModel.moduleState.collectAsStateWithLifecycle()
		// Seeded once from currentName, or empty if it is null.
		val currentNameState = remember { mutableStateOf(currentName.orEmpty()) }
		// Next stays disabled while the name is empty.
		stepHandler.setNextEnabled(currentNameState.value.length >= 1)

		RenameRepeaterScreen(
			viewModel.repeaterIndex(),
			currentNameState.value,
			moduleState.value as? MileVikRoute.RenameRepeater,
		) {
			currentNameState.value = it
			// Also mirrored into currentName so onRefresh renames with the latest text.
			currentName = it
		}
	}

	companion object
}
