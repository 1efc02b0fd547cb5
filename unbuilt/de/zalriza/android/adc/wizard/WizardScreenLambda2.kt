package de.zalriza.android.adc.wizard

import He.p_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import ve.J_2

internal object WizardScreenLambda2 : p_2<q, Int, J_2> {
    fun renderContent(
        composer: q,
        changed: Int,
    ) {
        // This runs unless the low two bits of changed equal 2 and composer.i() holds. For
        // example, 6 masks to 2 and can skip, while 7 masks to 3 and always runs.
        if ((changed and 3) != 2 || !composer.i()) {
            if (C_2.m()) {
                C_2.q(
                    -230212304,
                    changed,
                    -1,
                    "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-2.<anonymous> (WizardScreen.kt:195)",
                )
            }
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
