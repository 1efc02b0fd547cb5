package de.zalriza.android.adc.wizard

import He.l_2
import He.p_2
import androidx.compose.foundation.layout.F0_2
import androidx.compose.foundation.layout.R0_2
import androidx.compose.foundation.layout.V0_2
import androidx.compose.foundation.layout.h_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.G0_2
import androidx.compose.runtime.I0_2
import androidx.compose.runtime.Q1_2
import androidx.compose.runtime.b2_2
import androidx.compose.runtime.q
import androidx.compose.runtime.t2_2
import androidx.compose.ui.e_2
import androidx.compose.ui.k_2
import androidx.compose.ui.m_2
import androidx.compose.ui.node.g_2
import app.animation.AnimationMarkerSource
import app.animation.Marker
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import kotlin.collections.u_2
import progress.ProgressBarState
import t1.i_2
import ui.theme.AvmThemeAccessor
import theme.applyAvmTheme
import ve.J_2

/**
 * This shows AvmStatefulLottieAnimation in a row. selectedStepState supplies the animation's
 * selected step, and a separate remembered flag records whether the last step given to the
 * callback was non-zero.
 */
class WizardProgressBarWithMarkers(
    private val barWidth: Float,
    private val currentConfiguration: AnimationMarkerSource,
    private val stepCount: Int,
) : ProgressBarState {
    /**
     * This state is created from stepCount. setSelectedStep replaces it, and Render passes its m()
     * value as selectedStep.
     */
    private val selectedStepState: G0_2 = Q1_2.a(stepCount)
    private var currentStep: Int = 0

    override fun Render(
        composer: q,
        changed: Int,
    ) {
        // Every W(...) in Render is closed by a P(). This outer one closes at the end of the
        // method, and the inner ones close right after their remembered slot.
        composer.W(1325209919)
        if (C_2.m()) {
            C_2.q(1325209919, changed, -1, "de.zalriza.android.adc.wizard.WizardProgressBarWithMarkers.Render (WizardProgressBarWithMarkers.kt:71)")
        }

        // Remembered flag: true while a non-zero step is selected
        composer.W(1184845659)
        var remembered = composer.B()
        // The slot holds q.a.a() only before anything is stored. So the flag is created with false
        // exactly once, and later passes reuse the stored object.
        if (remembered == q.a.a()) {
            remembered = b2_2.i(false, null, 2, null)
            composer.t(remembered)
        }

        val stepSelectedState = remembered as I0_2<Boolean>
        composer.P()

        applyAvmTheme(
            K0.m_2.d(
                1937658560,
                true,
                object : p_2<q, Int, J_2> {
                    fun renderContent(
                        composer: q,
                        changed: Int,
                    ) {
                        // This returns early when changed masks to 2 and composer.i() holds. For
                        // example, 6 can skip, while 7 always renders.
                        if ((changed and 3) == 2 && composer.i()) {
                            composer.J()
                            return
                        }
                        if (C_2.m()) {
                            C_2.q(
                                1937658560,
                                changed,
                                -1,
                                "de.zalriza.android.adc.wizard.WizardProgressBarWithMarkers.Render.<anonymous> (WizardProgressBarWithMarkers.kt:76)",
                            )
                        }
                        // Only the first of the four floats comes from the theme dimensions; the
                        // other three stay 0.
                        val modifier =
                            F0_2.r(
                                m_2.e,
                                AvmThemeAccessor.getDimensions(composer, AvmThemeAccessor.stabilityBits).progressBarPadding,
                                0.0f,
                                0.0f,
                                0.0f,
                                14,
                                null,
                            )
                        val verticalAlignment = e_2.a.a()
                        val measurePolicy = R0_2.b(h_2.a.h(), verticalAlignment, composer, 48)
                        val hashCode = androidx.compose.runtime.m_2.b(composer, 0).hashCode()
                        val localMap = composer.r()
                        val materializedModifier = k_2.e(composer, modifier)
                        val uiNode = g_2.g_4
                        val nodeFactory = uiNode.b()
                        if (composer.j() == null) {
                            androidx.compose.runtime.m_2.d()
                        }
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
                        val rowScope = V0_2.a
                        val width = barWidth
                        val stepSelected = readFlag(stepSelectedState)
                        val markerCount = currentConfiguration.markerCount
                        val selectedStep: Int? = selectedStepState.m()
                        composer.W(-1742193969)
                        val instanceChanged = composer.D(this@WizardProgressBarWithMarkers)
                        var onStepSelected = composer.B()
                        // The callback is rebuilt when composer.D(this) returns true, not only on
                        // the first pass. It writes this instance's stepSelectedState and reads
                        // its currentConfiguration, so an old callback would update another bar.
                        if (instanceChanged || onStepSelected == q.a.a()) {
                            onStepSelected =
                                l_2<Int?, Marker?> { step ->
                                    if (step != 0) {
                                        writeFlag(stepSelectedState, true)
                                        val markers: Iterable<Marker> = currentConfiguration.configurations.keys
                                        u_2.k0(markers, step!!)
                                    } else {
                                        writeFlag(stepSelectedState, false)
                                        null
                                    }
                                }
                            composer.t(onStepSelected)
                        }
                        val onStepSelectedCallback = onStepSelected as l_2<Int?, Marker?>
                        composer.P()
                        AvmStatefulLottieAnimation(
                            null,
                            markerCount,
                            width,
                            false,
                            selectedStep,
                            stepSelected,
                            currentConfiguration,
                            onStepSelectedCallback,
                            composer,
                            0,
                            9,
                        )
                        composer.v()
                        if (C_2.m()) {
                            C_2.p()
                        }
                    }

                    override fun invoke(
                        composer: q,
                        changed: Int,
                    ): J_2 {
                        renderContent(composer, changed)
                        return J_2.a
                    }
                },
                composer,
                54,
            ) as p_2<q, Int, J_2>,
            composer,
            6,
        )

        if (C_2.m()) {
            C_2.p()
        }

        composer.P()
    }

    override fun setSelectedStep(value: Int) {
        selectedStepState.J(value)
    }

    override fun setCurrentStep(value: Int) {
        currentStep = value
    }

    companion object {
        /**
         * This shares the i_2.k(32) value used by the wizard screen modifiers. Those literals are
         * separate, so changing this one leaves them as they are.
         */
        internal val markerSpacing = i_2.k(32)

        private fun readFlag(state: I0_2<Boolean>): Boolean = state.value

        private fun writeFlag(
            state: I0_2<Boolean>,
            newValue: Boolean,
        ) {
            state.value = newValue
        }

        // Largest breakpoint below the width left after noFillSizeDp
        internal fun pickBreakpoint(
            screenWidth: Int,
            noFillSizeDp: Int,
        ): Int {
            // The comparison is strict. With screenWidth 400, noFillSizeDp 90 leaves 310 and picks
            // 248, while noFillSizeDp 50 leaves 350 and picks 310.
            val breakpoints = u_2.q(248, 310, 496)
            // When no breakpoint is below the remaining width (for example 300 minus 100 leaves
            // 200), the result comes from u_2.r0 on the list and is never null.
            return breakpoints
                .lastOrNull { it < screenWidth - noFillSizeDp }
                ?: u_2.r0(breakpoints)
        }
    }
}
