/*
 * Shows the waiting page for modem preparation: a loading screen with a busy title, a short
 * expected duration, one status line and a loading icon, with a hint text stacked below it in a
 * column.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.DurationLevel
import de.zalriza.android.one.pelririo.views.LoadingScreen
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor

@Composable
internal fun ModemPreparationScreen() {
    Column {
        // Only one dynamic string is passed, so the loading screen has just this single status
        // text to show.
        LoadingScreen(
            title = stringResource(R.string.ee_busy_wait),
            expectedLoadingLength = DurationLevel.SHORT,
            dynamicStrings = listOf(stringResource(R.string.ee_modem_preparation_status_modem_preparation)),
            showLoadingIcon = true,
        )
        // The hint is inset horizontally by the theme's medium spacing.
        Body2Text(
            text = stringResource(R.string.ee_busy_wait_hint),
            modifier = Modifier.padding(horizontal = AvmThemeAccessor.spacings.medium)
        )
    }
}
