/*
 * Shows the onboarding screen after a QR code scan: a title row with a small animation, then a
 * device animation driven by the view model's current step. ProcessQrCodeScan collects stepState
 * with lifecycle awareness and passes it to ConnectToDeviceAnimation, which maps each onboarding
 * step onto one of three animation phases. The title uses a fixed processing string during
 * PROCESS_QR_CODE_DATA, and otherwise an entry picked from a string array by the view model's
 * userName. The view model's finished flag is shared state that keeps the completion callback from
 * firing again once it is set.
 */
package de.zalriza.android.adc.boxsearch.onboarding

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import configs.MarginConfig
import configs.WifiConnectConfig
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimation
import icons.DeviceIconMapper
import app.product.ProductStringHelper
import resources.DrawableIds
import resources.ErrorStringIds
import resources.StringIds
import app.fds.textviews.FdsH3SemiBold as H3SemiBold
import ui.theme.AvmTheme
import ui.theme.AvmThemeAccessor

/**
 * Plays the connection animation for one device asset and reports each full iteration through
 * onAnimationCompleted. The selection rule narrows the many onboarding steps to three Wi-Fi
 * phases: PROCESS_QR_CODE_DATA maps to PROCESS_QR_CODE, WIFI_CONNECTED maps to WIFI_CONNECTED, and
 * every other step, for example an initial or error step, maps to SEARCHING_FOR_FRITZ_BOX.
 */
@Composable
fun ConnectToDeviceAnimation(
    modifier: Modifier,
    animationState: OnboardingViewModel.OnboardingStep,
    layoutId: Int,
    onAnimationCompleted: () -> Unit,
) {
    // The config is not remembered, so each recomposition builds a new one that captures the
    // latest onAnimationCompleted lambda.
    val config =
        WifiConnectConfig(
            deviceAssetId = layoutId,
            onFullIteration = { onAnimationCompleted() },
        )
    // The current step is passed as currentState, and the animation uses selectionRule to turn it
    // into a phase of the config.
    AvmLottieAnimation(
        modifier = modifier,
        resId = config.iterationCount,
        size = 252.dp,
        currentState = animationState,
        animationConfiguration = config,
        selectionRule = {
            when (it) {
                OnboardingViewModel.OnboardingStep.PROCESS_QR_CODE_DATA -> {
                    WifiConnectConfig.WifiStep.PROCESS_QR_CODE
                }

                OnboardingViewModel.OnboardingStep.WIFI_CONNECTED -> {
                    WifiConnectConfig.WifiStep.WIFI_CONNECTED
                }

                else -> {
                    WifiConnectConfig.WifiStep.SEARCHING_FOR_FRITZ_BOX
                }
            }
        },
    )
}

/**
 * Hosts the scan-processing screen and turns the device animation's iteration events into a
 * one-time onAnimationsCompleted call.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
internal fun ProcessQrCodeScan(
    viewModel: OnboardingViewModel,
    onAnimationsCompleted: () -> Unit,
) {
    // Recomposes the screen on each step change while the lifecycle is at least started, which
    // updates both the title and the animation phase.
    val stepState by viewModel.stepState.collectAsStateWithLifecycle()
    // The whole array is read from resources on each recomposition, and the helper below picks one
    // entry from it.
    val telbeViaSearchSummaryTable =
        LocalContext.current.resources.getStringArray(ErrorStringIds.searchSummaryTable)
    // For example, while the step is PROCESS_QR_CODE_DATA the fixed string is shown; after it
    // moves to WIFI_CONNECTED the title becomes the array entry the helper picks for userName.
    val title =
        if (stepState == OnboardingViewModel.OnboardingStep.PROCESS_QR_CODE_DATA) {
            stringResource(id = StringIds.processQrCodeData)
        } else {
            ProductStringHelper
                .selectByProductType(
                    array = telbeViaSearchSummaryTable,
                    modelName = viewModel.userName,
                )
        }
    AvmTheme {
        Scaffold(
            topBar = {},
            content = {
                Column(
                    modifier =
                        Modifier
                            .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal)
                            .fillMaxSize(),
                ) {
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth(),
                    ) {
                        // Weight 1f lets the title take the width the fixed 48 dp animation box
                        // leaves; the non-null assertion throws if the helper returns null.
                        H3SemiBold(
                            title!!,
                            Modifier
                                .weight(1f),
                            false,
                        )
                        Box(
                            modifier =
                                Modifier
                                    .padding(
                                        start =
                                            AvmThemeAccessor.spacings
                                                .iconStart,
                                        top =
                                            AvmThemeAccessor.spacings
                                                .iconTop,
                                    ),
                        ) {
                            AvmLottieAnimation(
                                resId = MarginConfig.margin,
                                size = 48.dp,
                            )
                        }
                    }
                    Spacer(
                        modifier =
                            Modifier
                                .height(AvmThemeAccessor.spacings.sectionSpacing),
                    )
                    // Product image of the device, with a generic fallback
                    val deviceImage =
                        DeviceIconMapper.getIconResId(
                            viewModel.userName,
                            DeviceIconMapper.IconSize.COLORED_LARGE,
                        ) ?: DrawableIds.defaultDevice
                    // Centred under the title row, with the product icon falling back to the
                    // default device drawable when the mapper has no icon for userName.
                    ConnectToDeviceAnimation(
                        modifier =
                            Modifier
                                .align(Alignment.CenterHorizontally),
                        animationState = stepState,
                        layoutId = deviceImage,
                        onAnimationCompleted = {
                            // Report completion only once
                            if (!viewModel.finished) {
                                // The flag is set before the callback runs, so another full
                                // iteration during or after navigation finds it true and does
                                // nothing.
                                viewModel.finished = true
                                onAnimationsCompleted()
                            }
                        },
                    )
                }
            },
        )
    }
}
