package de.zalriza.android.adc.wizard

import He.p_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import ve.J_2

internal object WizardScreenLambda4 : p_2<q, Int, J_2> {
    fun renderContent(
        composer: q,
        changed: Int,
    ) {
        // This runs unless changed masks to 2 and composer.i() holds, so 6 can skip and 7 always
        // runs.
        if ((changed and 3) != 2 || !composer.i()) {
            if (C_2.m()) {
                C_2.q(
                    -874208299,
                    changed,
                    -1,
                    "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-4.<anonymous> (WizardScreen.kt:550)",
                )
            }
            // The content is lambda3, read when this body runs. Lambda6 differs only in the true
            // flag, lambda5 and its trailing integers.
            wizardScreenScaffold(
                null, false, 0L, 0L, null, 0, 0, null, false, false, null, false, false, null, false, false, false,
                null, false, WizardScreenComposables.lambda3, composer, 0, 805_306_368, 524_287,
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
