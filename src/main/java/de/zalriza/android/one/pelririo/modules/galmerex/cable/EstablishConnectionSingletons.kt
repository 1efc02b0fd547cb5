/*
 * Keeps the composable content of the establish-connection page in object-level lambdas.
 * scaffoldContent stacks the Ziggo activation title and the headline above the subline inside a
 * Column. wizardScaffold wraps the page in the wizard screen scaffold and hands the scaffold's
 * PaddingValues to wizardContent, which calls establishScreen.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenScaffold
import de.zalriza.android.one.pelririo.R
import app.fds.textviews.Body2Text
import app.fds.textviews.TextViewUtils

object EstablishConnectionSingletons {
    // Title, headline and subline of the establish-connection page
    private var scaffoldContent: @Composable ColumnScope.() -> Unit = {
        Column {
            AvmInfoTitleText(
                title = stringResource(R.string.cable_ziggo_activation_screen_title),
                subtitle = stringResource(R.string.cable_connect_establish_connection_screen_headline),
            )
            Body2Text(
                text = stringResource(R.string.cable_connect_establish_screen_subline),
                color = TextViewUtils.Defaults.defaultTextColor(),
            )
        }
    }

    private var wizardContent: @Composable (PaddingValues) -> Unit = {
        establishScreen()
    }

    private var wizardScaffold: @Composable () -> Unit = {
        wizardScreenScaffold { wizardContent(it) }
    }

    /**
     * Only scaffoldContent has a getter. Callers need a ColumnScope receiver, such as a Column's
     * content block, to invoke it.
     */
    fun getScaffoldContentLambda(): @Composable ColumnScope.() -> Unit {
        return scaffoldContent
    }
}
