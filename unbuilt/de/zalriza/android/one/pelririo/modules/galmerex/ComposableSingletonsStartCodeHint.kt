package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.Composable
import de.zalriza.android.adc.wizard.WizardBottomBar

// Composable content used by the 1&1 start code hint screen.
object ComposableSingletonsStartCodeHint {

    /**
     * Hint content shown on its own.
     */
    val hint: @Composable () -> Unit = {
        StartCode1und1HintScreen()
    }

    /**
     * The same hint screen, wrapped in a wizard bottom bar.
     */
    val hintBottomBar: @Composable () -> Unit = {
        WizardBottomBar {
            StartCode1und1HintScreen()
        }
    }
}
