package de.zalriza.android.adc.wizard

import He.p_2
import K0.m_2
import androidx.compose.foundation.layout.I0_2
import androidx.compose.runtime.q
import ve.J_2

/**
 * Cached composable lambdas of the wizard screen.
 */
object WizardScreenComposables {
    /**
     * Fields are created once, in declaration order, on first access to the object. Each m_2.b key
     * equals the key its lambda passes to C_2.q, so change both together.
     */
    val lambda1: He.q<I0_2, q, Int, J_2> =
        m_2.b(1767051176, false, WizardScreenLambda1) as He.q<I0_2, q, Int, J_2>
    val lambda2: p_2<q, Int, J_2> =
        m_2.b(-230212304, false, WizardScreenLambda2) as p_2<q, Int, J_2>
    val lambda3: He.q<I0_2, q, Int, J_2> =
        m_2.b(1491530398, false, WizardScreenLambda3) as He.q<I0_2, q, Int, J_2>
    /**
     * Lambda4, Lambda6 and Lambda8 read lambda3, lambda5 and lambda7 only when they run, not while
     * these fields are being initialised.
     */
    private val lambda4: p_2<q, Int, J_2> =
        m_2.b(-874208299, false, WizardScreenLambda4) as p_2<q, Int, J_2>
    val lambda5: He.q<I0_2, q, Int, J_2> =
        m_2.b(1983529522, false, WizardScreenLambda5) as He.q<I0_2, q, Int, J_2>
    private val lambda6: p_2<q, Int, J_2> =
        m_2.b(766581417, false, WizardScreenLambda6) as p_2<q, Int, J_2>
    val lambda7: He.q<I0_2, q, Int, J_2> =
        m_2.b(927818298, false, WizardScreenLambda7) as He.q<I0_2, q, Int, J_2>
    private val lambda8: p_2<q, Int, J_2> =
        m_2.b(-1067101711, false, WizardScreenLambda8) as p_2<q, Int, J_2>
}
