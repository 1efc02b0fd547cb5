package de.zalriza.android.adc.wizard

import He.p_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import ui.theme.AvmThemeAccessor
import ve.J_2

internal object WizardScreenLambda8 : p_2<q, Int, J_2> {
    fun renderContent(
        composer: q,
        changed: Int,
    ) {
        // This runs unless changed masks to 2 and composer.i() holds, so 6 can skip and 7 always
        // runs.
        if ((changed and 3) != 2 || !composer.i()) {
            if (C_2.m()) {
                C_2.q(
                    -1067101711,
                    changed,
                    -1,
                    "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-8.<anonymous> (WizardScreen.kt:588)",
                )
            }
            // One theme background colour fills both the third and fourth scaffold arguments,
            // which Lambda4 and Lambda6 leave at 0L. The last integer here is 524_275 rather than
            // 524_287.
            val background = AvmThemeAccessor.getColors(composer, AvmThemeAccessor.stabilityBits).background
            wizardScreenScaffold(
                null, false, background, background, null, 0, 0, null, false, false, null, false, false, null, false,
                false, false, null, false, WizardScreenComposables.lambda7, composer, 0, 805_306_368, 524_275,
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
