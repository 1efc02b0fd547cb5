/*
 * Holds two shared composable lambdas that draw a 48 dp stateful Lottie status animation from
 * StatusConfig. One is fixed to the ERROR step and the other to the WARNING step. As fields of a
 * singleton object, every caller reuses the same lambda instance instead of building a new one.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import configs.StatusConfig

internal object WizardStepInternetAntenna1und1AuthSingletons {
    val errorStatusAnimation: @Composable () -> Unit = {
        AvmStatefulLottieAnimation(
            animationRes = StatusConfig.layoutId,
            size = 48.dp,
            state = StatusConfig.StatusStep.ERROR,
            config = StatusConfig,
            toMarker = { StatusConfig.StatusStep.ERROR },
        )
    }

    val warningStatusAnimation: @Composable () -> Unit = {
        AvmStatefulLottieAnimation(
            animationRes = StatusConfig.layoutId,
            size = 48.dp,
            state = StatusConfig.StatusStep.WARNING,
            config = StatusConfig,
            toMarker = { StatusConfig.StatusStep.WARNING },
        )
    }
}
