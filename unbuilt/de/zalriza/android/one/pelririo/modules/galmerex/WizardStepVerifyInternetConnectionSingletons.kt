/*
 * Holds one composable lambda, built once with the object, that stacks a themed gap above the
 * last-step body text in a column.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import textviews.fdsBody1Regular
import ui.theme.AvmThemeAccessor

/**
 * Holder for singleton lambda instances of [WizardStepVerifyInternetConnectionKt].
 */
object WizardStepVerifyInternetConnectionSingletons {
    /**
     * Needs an AnimatedVisibilityScope receiver, as AnimatedVisibility content supplies, though
     * the body never uses it.
     */
    val verifyConnectionLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(
            modifier = Modifier
        ) {
            // Item spacing sits before the text, separating it from preceding content.
            Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.itemSpacing))
            // Colour is set explicitly to the theme's body text colour.
            fdsBody1Regular(
                message = stringResource(id = R.string.ee_provider_wizard_last_step_text),
                color = AvmThemeAccessor.colors.bodyText
            )
        }
    }
}
