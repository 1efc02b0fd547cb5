/*
 * Supplies two ready-made composable lambdas that draw a 48 dp stateful Lottie status animation
 * from the shared status config, one fixed to the error step and one to the warning step.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import configs.StatusConfig.StatusStep as AnimationState
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation as StatefulLottieAnimation
import configs.StatusConfig as StatusAnimationConfig

/** Error and warning status animations shown by the mobile authentication input step. */
internal object MobileAuthInputSingletons {

    /**
     * This lambda is pinned to ERROR: toMarker sends every incoming step through errorStatus, so
     * the marker never follows a different step.
     */
    val errorIconLambda: @Composable () -> Unit = {
        StatefulLottieAnimation(
            animationRes = StatusAnimationConfig.animationRes,
            size = 48.dp,
            state = StatusAnimationConfig.StatusStep.ERROR,
            config = StatusAnimationConfig,
            toMarker = { widgetStep -> errorStatus(widgetStep) },
        )
    }

    /**
     * Same setup as errorIconLambda, except that both the state and the marker are WARNING.
     */
    val warningIconLambda: @Composable () -> Unit = {
        StatefulLottieAnimation(
            animationRes = StatusAnimationConfig.animationRes,
            size = 48.dp,
            state = StatusAnimationConfig.StatusStep.WARNING,
            config = StatusAnimationConfig,
            toMarker = { widgetStep -> warningStatus(widgetStep) },
        )
    }

    /**
     * Ignores widgetStep and always returns ERROR; warningStatus below does the same with WARNING.
     */
    private fun errorStatus(widgetStep: StatusAnimationConfig.StatusStep): AnimationState {
        return StatusAnimationConfig.StatusStep.ERROR
    }

    private fun warningStatus(widgetStep: StatusAnimationConfig.StatusStep): AnimationState {
        return StatusAnimationConfig.StatusStep.WARNING
    }
}
