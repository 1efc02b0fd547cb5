package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.F0_2
import androidx.compose.foundation.layout.X0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import configs.StatusConfig
import ui.theme.AvmThemeAccessor

/**
 * Kept as object members, so each lambda is created once and the same instance is reused on every
 * recomposition.
 */
internal object WizardStepFiberNoLightSingletons {

   val fiberErrorAnimation: @Composable () -> Unit = {
      val statusConfig = StatusConfig
      AvmStatefulLottieAnimation(
         animationRes = statusConfig.animationRes,
         size = 48.dp,
         initialState = StatusConfig.StatusStep.ERROR,
         statusConfig = statusConfig,
         // The animation always stays in the error state.
         onStatusChanged = { StatusConfig.StatusStep.ERROR }
      )
   }

   /**
    * The null content description keeps this image out of accessibility announcements.
    */
   val fiberNoLightImage: @Composable () -> Unit = {
      Image(
         painterResource(2131231075),
         null,
         X0_2.r(
            F0_2.n(Modifier, AvmThemeAccessor.spacings.surface),
            61.dp
         )
      )
   }

   private val technologySectionPreview: @Composable () -> Unit = {
      showTechnologySection(false, false, {})
   }

}
