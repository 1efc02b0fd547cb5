package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import ui.theme.AvmThemeAccessor

/**
 * A page that waits for a continuing job (the box saving and restarting its connection): [text]
 * as its title with the icon of [status] ([Status.Error] when [isError]), the Wi-Fi signal of the
 * phone in [wifiSignalSteps] bars (0 to 4) and the rotating [statusTexts]. Once the loader has
 * run one round of [LOADER_ROUND], it reports [onRepeat], so the caller knows that its animation
 * has run.
 */
@Composable
fun ee_text_1_continuous_loader(
    text: String,
    wifiSignalSteps: Int,
    status: Status,
    isError: Boolean,
    statusTexts: List<String>,
    onRepeat: () -> Unit,
) {
    val currentOnRepeat by rememberUpdatedState(onRepeat)
    LaunchedEffect(Unit) {
        delay(LOADER_ROUND)
        currentOnRepeat()
    }
    WizardPageScaffold {
        HeaderSectionWithIcon(title = text, state = if (isError) Status.Error else status)
        Row(
            modifier = Modifier.padding(vertical = AvmThemeAccessor.spacings.medium),
            verticalAlignment = Alignment.Bottom,
        ) {
            (1..4).forEach { bar ->
                Box(
                    Modifier
                        .padding(end = 4.dp)
                        .width(8.dp)
                        .height((8 * bar).dp)
                        .background(
                            if (bar <= wifiSignalSteps) AvmThemeAccessor.colors.primary
                            else AvmThemeAccessor.colors.textPrimary.copy(alpha = 0.2f),
                        ),
                )
            }
        }
        if (statusTexts.isNotEmpty()) {
            DynamicLoadingSubText(
                dynamicStrings = statusTexts,
                displayDuration = 10.seconds,
                transitionDuration = 2.seconds,
            )
        }
    }
}

private val LOADER_ROUND = 3.seconds
