/*
 * Holds two composable lambdas, built once with the object, that each render the same body text
 * explaining a failed speed measurement.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import textviews.fdsBody1Regular

/**
 * Holder for singleton lambda instances of [WizardStepSetupConnectionSpeedKt].
 */
object WizardStepSetupConnectionSpeedSingletons {
    val connectionSpeedLambda1 = @Composable {
        fdsBody1Regular(
            message = stringResource(id = R.string.ee_provider_setup_text_why_measurement_failed)
        )
    }

    /**
     * Same content as connectionSpeedLambda1, so a text change must be made in both.
     */
    val connectionSpeedLambda2 = @Composable {
        fdsBody1Regular(
            message = stringResource(id = R.string.ee_provider_setup_text_why_measurement_failed)
        )
    }
}
