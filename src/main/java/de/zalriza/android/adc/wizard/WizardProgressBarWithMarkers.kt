package de.zalriza.android.adc.wizard

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.animation.AnimationMarkerSource
import app.animation.Marker
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import progressbar.ProgressBarState
import ui.theme.AvmThemeAccessor
import theme.applyAvmTheme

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
     * This state is created from stepCount. setProgressValue replaces it, and Render passes its
     * value as the selected step.
     */
    private val selectedStepState = mutableIntStateOf(stepCount)
    private var currentStep: Int = 0

    @Composable
    override fun Render() {
        // Remembered flag: true while a non-zero step is selected
        val stepSelectedState = remember { mutableStateOf(false) }
        applyAvmTheme {
            Row(modifier = Modifier.padding(start = AvmThemeAccessor.dimensions.progressBarPadding)) {
                AvmStatefulLottieAnimation(
                    config = currentConfiguration,
                    size = barWidth.dp,
                    state = selectedStepState.intValue,
                    toMarker = { step: Int ->
                        writeFlag(stepSelectedState, step != 0)
                        if (step != 0) currentConfiguration.configurations.keys.elementAt(step) else null
                    },
                )
            }
        }
    }

    override fun setProgressValue(value: Int) {
        selectedStepState.intValue = value
    }

    override fun setProgressTotal(total: Int) {
        currentStep = total
    }

    companion object {
        /**
         * The same 32 dp as the padding of the wizard screen's previews, but not tied to it.
         */
        internal val markerSpacing = 32.dp

        private fun writeFlag(
            state: androidx.compose.runtime.MutableState<Boolean>,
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
            val breakpoints = listOf(248, 310, 496)
            // When no breakpoint is below the remaining width (for example 300 minus 100 leaves
            // 200), the smallest is taken, so the result is never null.
            return breakpoints
                .lastOrNull { it < screenWidth - noFillSizeDp }
                ?: breakpoints.first()
        }
    }
}
