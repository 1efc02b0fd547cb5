package de.zalriza.android.one.pelririo.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import kotlin.time.Duration.Companion.seconds
import ui.theme.AvmThemeAccessor

/**
 * A page that waits for a continuing job (the box saving and restarting its connection): [text]
 * as its title with the icon of [status], the Wi-Fi signal of the phone in [wifiSignalSteps]
 * bars (0 to 4), the rotating [statusTexts] while it runs, and a repeat button on [isError] or
 * [Status.Error].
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
    WizardPageScaffold {
        HeaderSectionWithIcon(title = text, state = status)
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
        if (isError || status == Status.Error) {
            Spacer(Modifier.height(AvmThemeAccessor.spacings.medium))
            FdsButton(
                text = stringResource(R.string.continuous_loader_repeat),
                modifier = Modifier.fillMaxWidth(),
                onClick = onRepeat,
            )
        } else if (statusTexts.isNotEmpty()) {
            DynamicLoadingSubText(
                dynamicStrings = statusTexts,
                displayDuration = 10.seconds,
                transitionDuration = 2.seconds,
            )
        }
    }
}
