/*
 * Holds the fixed content of the screen shown while the fiber module is being activated, as a
 * composable lambda that a caller runs inside its own column. It renders a loading header, four
 * body texts in alternating text styles and a full-width illustration. It reads no state and takes
 * no input.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.layout.ColumnScope
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenScaffold
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.Body1Text as fdsBodyText
import ui.theme.AvmThemeAccessor

internal object ActivatingFiberModuleComposables {
    /**
     * The receiver is ColumnScope, so this lambda only emits children. The calling column decides
     * scrolling, alignment and outer padding, and the elements appear top to bottom in the order
     * written.
     */
    val screenContent: @Composable ColumnScope.() -> Unit = {
        HeaderSectionWithIcon(
            title = stringResource(R.string.activating_vds_module_headline),
            state = Status.Loading,
            subtitle = stringResource(R.string.activating_fiber_module_theme_text_1),
        )

        fdsBody2Regular(
            text = stringResource(R.string.activating_fiber_module_theme_text_2),
        )

        fdsBodyText(
            text = stringResource(R.string.activating_fiber_module_theme_text_3),
        )

        fdsBody1Regular(
            text = stringResource(R.string.activating_fiber_module_theme_text_4),
        )

        fdsBody2Regular(
            text = stringResource(R.string.activating_fiber_module_theme_text_5),
        )

        Image(
            painter = painterResource(R.drawable.ic_activating_fiber_module),
            contentDescription = null,
            modifier = Modifier
                .padding(vertical = AvmThemeAccessor.spacings.xl)
                .fillMaxWidth(),
        )
    }
}

/**
 * Only renders in the IDE preview. Both wizard buttons are hidden, so the preview shows the
 * content without navigation.
 */
@Preview
@Composable
private fun showActivatingFiberModuleScreenPreview() {
    wizardScreenScaffold(
        isBackButtonVisible = false,
        isNextButtonVisible = false,
        content = {
            showActivatingFiberModuleScreen()
        },
    )
}
