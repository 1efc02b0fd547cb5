package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.I0_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import ve.J_2

internal object WizardScreenLambda1 : He.q<I0_2, q, Int, J_2> {
    fun renderContent(
        it: I0_2,
        composer: q,
        changed: Int,
    ) {
        // changed and 0x11 is 16 only when 0x10 is set and 0x01 is clear. So 16 can skip if
        // composer.i() holds, and 17 never skips.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.J()
            return
        }
        if (C_2.m()) {
            C_2.q(
                1767051176,
                changed,
                -1,
                "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-1.<anonymous> (WizardScreen.kt:191)",
            )
        }
        if (C_2.m()) {
            C_2.p()
        }
    }

    override fun p(
        it: I0_2,
        composer: q,
        changed: Int,
    ): J_2 {
        renderContent(it, composer, changed)
        return J_2.a
    }
}
