package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

/**
 * Lays out an empty Box inside the wizard page scaffold; nothing in this file calls it.
 */
@Composable
private fun establishScreen() {
    WizardPageScaffold {
        Box {}
    }
}
