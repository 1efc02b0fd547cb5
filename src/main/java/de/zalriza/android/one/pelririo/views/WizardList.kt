package de.zalriza.android.one.pelririo.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.fds.textviews.FdsBody1Regular
import kotlinx.coroutines.delay
import ui.theme.AvmThemeAccessor
import kotlin.time.Duration

/**
 * A bullet list of the jobs a waiting page runs through. The items show one after the other,
 * spread over [expectedDelaySeconds] but at least [delayBetweenJobs] apart; a new list of items
 * starts over.
 */
@Composable
fun WizardList(
    items: List<String>,
    expectedDelaySeconds: Duration,
    delayBetweenJobs: Duration,
    modifier: Modifier = Modifier,
) {
    var shown by remember(items) { mutableIntStateOf(1) }
    LaunchedEffect(items) {
        val step = maxOf(delayBetweenJobs, expectedDelaySeconds / maxOf(items.size, 1))
        while (shown < items.size) {
            delay(step)
            shown++
        }
    }
    Column(modifier = modifier.padding(vertical = AvmThemeAccessor.spacings.small)) {
        items.forEachIndexed { index, item ->
            AnimatedVisibility(visible = index < shown) {
                Row {
                    FdsBody1Regular(text = "\u2022", modifier = Modifier.padding(end = AvmThemeAccessor.spacings.small))
                    FdsBody1Regular(text = item)
                }
            }
        }
    }
}
