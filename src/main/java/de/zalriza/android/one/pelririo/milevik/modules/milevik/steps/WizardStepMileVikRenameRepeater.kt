/*
 * Lets the user rename a repeater or mesh node. onEnter must run first: it requires a
 * RenameRepeater route in the module state and seeds both names from that route's friendly name.
 * Render keeps a Compose copy of the text and writes every edit back to currentName. onRefresh
 * reads currentName: it reports whether the name changed and passes it to the view model.
 * RenameRepeaterScreen picks its title and master badge from the route kind and checks the name's
 * length in its text field.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import androidx.compose.material.Text
import app.fds.textviews.TextViewUtils
import theme.AppTheme
import app.fds.textviews.Body1Text as BodyText
import app.fds.textviews.captionRegular as CaptionText
import app.fds.textviews.FdsH3SemiBold as HeadlineText
import app.validation.LengthValidatedField
import app.validation.ValidationState as ValidationState2

internal class WizardStepMileVikRenameRepeater(
	private val viewModel: MileVikSetupViewModel,
) : WizardStep(
	"MileVikModule_route_rename_repeater",
	"ee_screen_more_repeater_rename",
) {
	/**
	 * initialName is set only in onEnter and is used only for the changed-or-not flag. currentName
	 * follows every edit.
	 */
	private var initialName: String? = null
	private var currentName: String? = null

	override fun onEnter() {
		// let returns Unit for a matching route, so the error branch runs only when the cast
		// fails. The step cannot start without a name to seed.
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
		// The flag compares only the final text with the start text. For example, editing "A" to
		// "B" and back to "A" reports false.
		PelriRioAnalytics.trackRepeaterRename(
			initialName != currentName,
		)
		// The name is handed over even when it has not changed.
		viewModel.renameRepeater(currentName!!)
	}

	@Composable
	override fun Render(
		stepHandler: StepHandler,
	) {
		val moduleState = viewModel.moduleState.collectAsStateWithLifecycle()
		// remember seeds the state once from currentName. A null name becomes "", which leaves
		// Next disabled.
		val currentNameState = remember { mutableStateOf(currentName.orEmpty()) }
		// Any name of at least one character enables Next.
		stepHandler.setNextEnabled(currentNameState.value.length >= 1)

		RenameRepeaterScreen(
			viewModel.largeIconRes,
			currentNameState.value,
			moduleState.value as? MileVikRoute.RenameRepeater,
		) {
			// The Compose state drives recomposition and the Next check, while currentName is what
			// onRefresh later reads.
			currentNameState.value = it
			currentName = it
		}
	}

	companion object
}


/**
 * initialName receives the current text. route is null when the module state is not a
 * RenameRepeater, and that case takes the fallback title.
 */
@Composable
private fun RenameRepeaterScreen(iconId: Int, initialName: String, route: MileVikRoute?, onSubmit: (String) -> Unit) {
    // Last validation message; states without a message clear it
    var inputText by remember { mutableStateOf("") }
    var validationState by remember { mutableStateOf<ValidationState2?>(null) }
    val context = LocalContext.current
    WizardPageScaffold {
        // For MeshRepeater the index is formatted with a leading "#", so index 2 gives "#2". A
        // null or unmatched route uses the same string as SingleRepeater.
        val isMaster = route is MileVikRoute.RenameRepeater.MeshMaster
        val title = if (isMaster) {
            stringResource(2131888049)
        } else if (route is MileVikRoute.RenameRepeater.MeshRepeater) {
            stringResource(2131888050, "#" + route.index)
        } else if (route is MileVikRoute.RenameRepeater.SingleRepeater) {
            stringResource(2131888051)
        } else {
            stringResource(2131888051)
        }
        HeadlineText(title, fillWidth = false)
        if (isMaster) {
            BodyText(stringResource(2131887746))
        }
        Box(
            modifier = Modifier
                .padding(top = AppTheme.spacing.section)
                .size(100.dp)
                .align(Alignment.CenterHorizontally),
        ) {
            Image(painterResource(iconId), contentDescription = null)
            // Only a mesh master gets the 32 dp badge, drawn at the bottom end of the 100 dp icon
            // box.
            if (isMaster) {
                Image(
                    painterResource(2131231407),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = AppTheme.spacing.inset, bottom = AppTheme.spacing.inset)
                        .size(32.dp)
                        .align(Alignment.BottomEnd),
                )
            }
        }
        BodyText(stringResource(2131887661), Modifier.padding(top = AppTheme.spacing.section))
        CaptionText(stringResource(2131887662), color = TextViewUtils.Defaults.subTextColor())
        // The validator allows 1 to 64 characters. onValidate stores the state and the message,
        // and an empty message clears the hint. The supporting text counts any state other than
        // VALID as an error, including the starting null state, which shows an empty hint.
        FdsTextFieldString(
            Modifier.padding(top = AppTheme.spacing.element).fillMaxWidth(),
            initialName,
            { newName -> onSubmit(newName) },
            label = stringResource(2131887663),
            validator = { LengthValidatedField(1, 64, initialValue = initialName) },
            onValidate = { _, state ->
                validationState = state
                val message = LengthValidatedField.getErrorMessage(state, context, 1, 64)
                inputText = message ?: ""
            },
            supportingText = {
                val isError = validationState != LengthValidatedField.Companion.LengthValidationState.VALID
                ValidationHint(
                    inputText,
                    validationState == LengthValidatedField.Companion.LengthValidationState.TOO_LONG,
                    isError,
                )
            },
        )
    }
}

/** The field's hint: the last validation message, in the error colour while [isError]. */
@Composable
private fun ValidationHint(text: String, isTooLong: Boolean, isError: Boolean) {
    Text(
        text = text,
        color = if (isError || isTooLong) TextViewUtils.Defaults.errorTextColor() else TextViewUtils.Defaults.subTextColor(),
    )
}
