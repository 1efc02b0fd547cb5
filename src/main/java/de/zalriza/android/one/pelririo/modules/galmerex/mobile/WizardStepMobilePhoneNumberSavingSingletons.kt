package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenSectionPreview

/** Internal class to handle the lambdas present in the view, since they're stateless. */
internal object WizardStepMobilePhoneNumberSavingSingletons {

    /** Lambda that shows the phone number saving screen with its progress indicator. */
    private val sectionLambda: @Composable (PaddingValues) -> Unit = { paddingValues ->
        MobilePhoneNumberSavingScreen(
            isBusy = true,
            onSave = { }
        )
    }

    /** Empty composable content. */
    private val previewLambda: @Composable () -> Unit = {
    }

    /** Lambda that shows the wizard screen with [sectionLambda] as content. */
    private val dialogLambda: @Composable () -> Unit = {
        wizardScreenSectionPreview(
            content = sectionLambda
        )
    }

    /**
     * Returns the shared empty composable. It draws nothing and is the same instance on every
     * call, so callers get a stable reference.
     */
    fun getPreviewLambda() = previewLambda
}
