/*
 * Holds shared composable lambdas for the no-light step: a status animation and a fixed image,
 * each built once in this object and reused by whoever calls them. A private lambda renders the
 * technology section with fixed arguments.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import configs.StatusConfig
import ui.theme.AvmThemeAccessor

internal object WizardStepFiberNoLightSingletons {

   /**
    * Both the start state and the target marker are ERROR, so the 48 dp animation never moves to
    * another status step.
    */
   val fiberErrorAnimation: @Composable () -> Unit = {
      val statusConfig = StatusConfig
      AvmStatefulLottieAnimation(
         config = statusConfig,
         animationRes = statusConfig.animationRes,
         size = 48.dp,
         state = StatusConfig.StatusStep.ERROR,
         // The animation always stays in the error state.
         toMarker = { StatusConfig.StatusStep.ERROR }
      )
   }

   /**
    * Draws a drawable resource at 61 dp with the theme's surface padding and no content
    * description.
    */
   val fiberNoLightImage: @Composable () -> Unit = {
      Image(
         painterResource(2131231075),
         null,
         Modifier.padding(AvmThemeAccessor.spacings.surface).size(61.dp)
      )
   }

   /**
    * Passes false for both flags and a no-op callback.
    */
   private val technologySectionPreview: @Composable () -> Unit = {
      TechnologySection(false, false, {})
   }

}
