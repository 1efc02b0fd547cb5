package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.views.WizardPageScaffold

/**
 * Lays out the establish-connection page (title, headline, subline) inside the wizard page
 * scaffold.
 */
@Composable
internal fun establishScreen() {
    WizardPageScaffold {
        EstablishConnectionSingletons.getScaffoldContentLambda().invoke(this)
    }
}
