package de.zalriza.android.adc.wizard

import He.p_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import ve.J_2

internal object WizardScreenLambda6 : p_2<q, Int, J_2> {
    fun renderContent(
        composer: q,
        changed: Int,
    ) {
        // This runs unless changed masks to 2 and composer.i() holds, so 6 can skip and 7 always
        // runs.
        if ((changed and 3) != 2 || !composer.i()) {
            if (C_2.m()) {
                C_2.q(
                    766581417,
                    changed,
                    -1,
                    "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-6.<anonymous> (WizardScreen.kt:568)",
                )
            }
            // The seventeenth argument is true here but false in Lambda4, and the last two
            // integers differ from Lambda4's as well. The content is lambda5, read at run time.
            wizardScreenScaffold(
                null, false, 0L, 0L, null, 0, 0, null, false, false, null, false, false, null, false, false, true,
                null, false, WizardScreenComposables.lambda5, composer, 0, 806_879_232, 458_751,
            )
            if (C_2.m()) {
                C_2.p()
            }
        } else {
            composer.J()
        }
    }

    override fun invoke(
        composer: q,
        changed: Int,
    ): J_2 {
        renderContent(composer, changed)
        return J_2.a
    }
}
