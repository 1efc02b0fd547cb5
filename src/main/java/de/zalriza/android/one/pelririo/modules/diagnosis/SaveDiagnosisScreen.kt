/*
 * Turns the diagnosis module state into a saving status and shows the shared saving screen with
 * the diagnosis save title and content. A save error maps to error, a save success maps to
 * success, and any other state, including null, shows loading. The screen's action goes straight
 * to onNext.
 */
package de.zalriza.android.one.pelririo.modules.diagnosis

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.SavingScreen
import de.zalriza.android.one.pelririo.views.Status
import diagnosis.DiagnosisModuleState

@Composable
internal fun SaveDiagnosisScreen(
    moduleState: DiagnosisModuleState?,
    @ColorRes brandColorResId: Int,
    onNext: () -> Unit,
) {
    val status: Status = when {
        moduleState is DiagnosisModuleState.SaveState.Error -> {
            Status.Error
        }

        moduleState is DiagnosisModuleState.SaveState.Success -> {
            Status.Success
        }

        else -> {
            Status.Loading
        }
    }
    // The brand colour resource id is passed as the layoutId without change, and only one dynamic
    // string is supplied.
    SavingScreen(
        uiState = status,
        layoutId = brandColorResId,
        showLoadingIcon = true,
        title = stringResource(R.string.ee_screen_diagnosis_save_title),
        dynamicStrings = listOf(
            stringResource(R.string.ee_screen_diagnosis_save_content),
        ),
        onAction = onNext,
    )
}
