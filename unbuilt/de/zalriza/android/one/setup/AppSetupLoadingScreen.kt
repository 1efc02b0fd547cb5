/*
 * Composes a scrollable setup loading screen with a title row, an optional progress animation,
 * fixed body text and an optional extra message. With the default arguments it shows the title,
 * the animation and the body text.
 */
package de.zalriza.android.one.setup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.animation.animations.composables.AvmStatefulLottieAnimation
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import configs.StatusConfig
import text.FdsBody1Text
import ui.theme.AvmThemeAccessor

@Composable
fun AppSetupLoadingScreen(
    showProgress: Boolean = true,
    message: String? = null,
) {
    // Padding is applied before verticalScroll, so it stays outside the scrolling area; the top
    // edge gets no padding.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacing.large,
                end = AvmThemeAccessor.spacing.large,
                bottom = AvmThemeAccessor.spacing.large
            )
            .verticalScroll(
                state = rememberScrollState()
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row {
            AvmInfoTitleText(
                modifier = Modifier.weight(1f),
                headline = stringResource(id = 2131887288),
            )

            if (showProgress) {
                // Held in the PROGRESS state, because the transformer always maps back to
                // PROGRESS, so the animation never switches to another status.
                AvmStatefulLottieAnimation(
                    modifier = Modifier
                        .padding(
                            horizontal = AvmThemeAccessor.spacing.large,
                            vertical = AvmThemeAccessor.spacing.medium
                        ),
                    animationRes = StatusConfig.animationRes,
                    height = 48.dp,
                    animationState = StatusConfig.StatusStep.PROGRESS,
                    animationConfig = StatusConfig,
                    stateTransformer = { StatusConfig.StatusStep.PROGRESS },
                )
            }
        }

        FdsBody1Text(
            text = stringResource(id = 2131887800),
        )

        // Null and empty messages are both skipped, together with the 20 dp spacer above them.
        if (!message.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))

            FdsBody1Text(
                text = message ?: stringResource(id = 2131886583),
            )
        }
    }
}
