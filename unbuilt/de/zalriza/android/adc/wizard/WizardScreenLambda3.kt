package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.F0_2
import androidx.compose.foundation.layout.I0_2
import androidx.compose.foundation.layout.X0_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.material.h5_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.q
import androidx.compose.runtime.t2_2
import androidx.compose.ui.e_2
import androidx.compose.ui.k_2
import androidx.compose.ui.m_2
import androidx.compose.ui.node.g_2
import t1.i_2
import ve.J_2

internal object WizardScreenLambda3 : He.q<I0_2, q, Int, J_2> {
    fun renderContent(
        it: I0_2,
        composer: q,
        changed: Int,
    ) {
        // The skip needs changed and 0x11 to equal 16 and composer.i() to hold. For example, 16
        // can skip, but 17 or 1 always render.
        if ((changed and 0x11) == 16 && composer.i()) {
            composer.J()
            return
        }
        if (C_2.m()) {
            C_2.q(
                1491530398,
                changed,
                -1,
                "de.zalriza.android.adc.wizard.ComposableSingletons\$WizardScreenKt.lambda-3.<anonymous> (WizardScreen.kt:551)",
            )
        }
        // i_2.k(32) repeats the value of WizardProgressBarWithMarkers.markerSpacing but is not
        // tied to it. Lambda5 and Lambda7 repeat the same literal.
        val modifier = F0_2.n(X0_2.f(m_2.e, 0.0f, 1, null), i_2.k(32))
        val measurePolicy = androidx.compose.foundation.layout.q.i(e_2.a.e(), false)
        val hashCode = androidx.compose.runtime.m_2.b(composer, 0).hashCode()
        val localMap = composer.r()
        val materializedModifier = k_2.e(composer, modifier)
        val uiNode = g_2.g_4
        val nodeFactory = uiNode.b()
        if (composer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        // This G() is matched by the v() after the text call. The updater writes must come after
        // the T/s branch, and h5_2.i must stay between G() and v().
        composer.G()
        if (composer.f()) {
            composer.T(nodeFactory)
        } else {
            composer.s()
        }
        val updater = t2_2.b(composer)
        t2_2.f(updater, measurePolicy, uiNode.d())
        t2_2.f(updater, localMap, uiNode.f())
        t2_2.c(updater, hashCode, uiNode.c())
        t2_2.d(updater, uiNode.a())
        t2_2.f(updater, materializedModifier, uiNode.e())
        val boxScope = w_2.a
        h5_2.i(
            Vf.m_2.K(s1.b_2(252).a(), null, null, null, 0, null, null, 63, null),
            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 0, 0, 131070,
        )
        composer.v()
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
