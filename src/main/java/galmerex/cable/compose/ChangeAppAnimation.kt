/*
 * Plays the bundled change-app Lottie animation at a fixed 172 dp width, with the theme's standard
 * spacing as top padding.
 */
package galmerex.cable.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.zalriza.android.one.pelririo.R

import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimationResource

import ui.theme.AvmThemeAccessor

@Composable
fun ChangeAppAnimation(
    modifier: Modifier,
) {
    // The fixed width and top padding are chained onto the caller's modifier rather than replacing
    // it.
    AvmLottieAnimationResource(
        modifier = modifier.width(172.dp).padding(top = AvmThemeAccessor.spacings.standard),
        resource = R.raw.anim_change_app,
    )
}
