/*
 * Builds a stateless, full-screen choice between two set-up paths inside the app theme. It shows a
 * title and message, a gap, and then two full-width buttons that only call the callbacks they are
 * given. The caller decides what each choice leads to.
 */
package de.zalriza.android.adc.boxsearch.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBody1Regular
import app.fds.textviews.FdsH3SemiBold
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.branolia2.R
import ui.theme.AvmTheme
import ui.theme.AvmThemeAccessor

/**
 * The set-up type selection (SetUpTypeSelectionFragment, under the name its caller uses): set up a
 * new box ([onShowOnboarding]) or connect to a box that is set up already ([onNextClick]).
 */
@Composable
fun Logger(
    onShowOnboarding: () -> Unit,
    onNextClick: () -> Unit,
) = AvmTheme {
    // Colours and spacings come from the theme accessor, read inside the theme call that wraps the
    // layout.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AvmThemeAccessor.colors.background)
            .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal),
    ) {
        FdsH3SemiBold(text = stringResource(R.string.setup_type_selection_title))
        FdsBody1Regular(text = stringResource(R.string.setup_type_selection_message))
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.sectionSpacing))
        // The existing-box button comes first, with the default variant, and calls onNextClick.
        // The new-box button is secondary and calls onShowOnboarding, so the button order differs
        // from the parameter order.
        FdsButton(
            text = stringResource(R.string.setup_type_selection_existing_box),
            modifier = Modifier.fillMaxWidth(),
            onClick = onNextClick,
        )
        FdsButton(
            text = stringResource(R.string.setup_type_selection_new_box),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.SECONDARY,
            onClick = onShowOnboarding,
        )
    }
}
