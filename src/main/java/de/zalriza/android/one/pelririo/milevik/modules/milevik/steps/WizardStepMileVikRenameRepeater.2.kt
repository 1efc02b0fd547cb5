package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.milevik.MileVikRoute
import textfield.ValidationHint
import theme.AppTheme
import typography.BodyText
import typography.CaptionText
import typography.HeadlineText
import typography.TextDefaults
import app.validation.LengthValidatedField
import app.validation.ValidationState2

@Composable
private fun RenameRepeaterScreen(iconId: Int, initialName: String, route: MileVikRoute, onSubmit: (String) -> Unit) {
    // Last validation message; states without a message keep the previous one
    var inputText by remember { mutableStateOf("") }
    // Null until the field first reports; null differs from VALID, so the hint is drawn as an
    // error until then.
    var validationState by remember { mutableStateOf<ValidationState2?>(null) }
    // Read here because the validation callback below is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    WizardPageScaffold {
        // Master routes get their own title, an extra intro paragraph and a badge over the icon.
        val isMaster = route is MileVikRoute.RenameRepeater.MeshMaster
        val title = if (isMaster) {
            stringResource(2131888049)
        } else if (route is MileVikRoute.RenameRepeater.MeshRepeater) {
            // The index is shown with a leading "#", so index 2 gives "#2".
            stringResource(2131888050, "#" + route.index)
        } else if (route is MileVikRoute.RenameRepeater.SingleRepeater) {
            stringResource(2131888051)
        } else {
            stringResource(2131888051)
        }
        HeadlineText(title, centered = false)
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
            if (isMaster) {
                // 32 dp badge pinned to the bottom end of the 100 dp icon box, inset from both
                // edges.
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
        CaptionText(stringResource(2131887662), color = TextDefaults.Colors.subdued)
        // The 1..64 length limits appear in both the validated field and the error message lookup
        // and must match. The hint is flagged as an error for every state but VALID, with TOO_LONG
        // passed on separately.
        FdsTextFieldString(
            Modifier.padding(top = AppTheme.spacing.element).fillMaxWidth(),
            initialName,
            { newName -> onSubmit(newName) },
            label = stringResource(2131887663),
            validatedField = { LengthValidatedField(1, 64, value = initialName) },
            onValidationChanged = { _, state ->
                validationState = state
                val message = LengthValidatedField.errorMessage(state, context, 1, 64)
                if (message != null) {
                    inputText = message
                }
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
