/*
 * Renders a title block whose trailing slot holds a 48dp stateful Lottie animation built from
 * StatusConfig. The caller's Status goes to the animation unchanged, along with mapStateToStatus,
 * which the animation uses to turn that Status into a StatusConfig step marker. The caller's
 * modifier is applied only to the outer Column; the animation gets its own Modifier carrying the
 * theme's horizontal padding.
 */
package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.animation.Marker
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import configs.StatusConfig
import ui.theme.AvmThemeAccessor

@Composable
fun HeaderSectionWithIcon(
    title: String,
    state: Status,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    Column(
        modifier = modifier
    ) {
        // The Lottie animation sits at the end of the title row. It jumps to the step mapped from state.
        AvmInfoTitleText(
            title = title,
            subtitle = subtitle,
            content = {
                AvmStatefulLottieAnimation(
                    modifier = Modifier.padding(horizontal = AvmThemeAccessor.spacing.horizontalPadding),
                    animationRes = StatusConfig.animationRes,
                    size = 48.dp,
                    state = state,
                    config = StatusConfig,
                    toMarker = { mapStateToStatus(it) },
                )
            }
        )
    }
}

/**
 * Each of the five Status subtypes maps to exactly one StatusConfig.StatusStep, so Status.Warning
 * gives WARNING. Any other Status value reaches the else branch and throws IllegalStateException,
 * so a new Status subtype needs its own branch here.
 */
private fun mapStateToStatus(loadingState: Status): Marker {
    return when (loadingState) {
        is Status.Loading -> StatusConfig.StatusStep.PROGRESS
        is Status.Success -> StatusConfig.StatusStep.SUCCESS
        is Status.Error -> StatusConfig.StatusStep.ERROR
        is Status.Warning -> StatusConfig.StatusStep.WARNING
        is Status.Info -> StatusConfig.StatusStep.INFO
        else -> throw IllegalStateException("loadingState should not be null")
    }
}
