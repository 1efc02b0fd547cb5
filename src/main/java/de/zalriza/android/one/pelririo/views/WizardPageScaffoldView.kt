package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.theme.AvmThemeAccessor

/**
 * The body of one wizard page: a scrolling column with the screen's side padding. The wizard's
 * top bar and buttons come from the surrounding WizardScreen.
 */
@Composable
fun WizardPageScaffold(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                start = AvmThemeAccessor.spacings.screenPadding,
                end = AvmThemeAccessor.spacings.screenPadding,
                bottom = AvmThemeAccessor.spacings.screenPadding,
            ),
        content = content,
    )
}
