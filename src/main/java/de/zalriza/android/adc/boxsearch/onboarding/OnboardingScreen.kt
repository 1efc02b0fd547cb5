/*
 * Picks which onboarding sub-screen to show from the box search view model's current setup step,
 * and redraws whenever that step changes. Opening the scanner moves the step to QR_CODE_SCAN, and
 * cancelling a scan moves it back to CONNECT_TO_WIFI; both are recorded with ScanTracker. A
 * successful scan is tracked and then passed to onQrCodeScanned, which leaves the next step to the
 * caller. The processing step hands the onboarding view model to ProcessQrCodeScan.
 */
package de.zalriza.android.adc.boxsearch.onboarding

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.logging.AppLogger
import app.tracking.ScanTracker
import de.zalriza.android.adc.boxsearch.viewmodel.BoxSearchViewModel
import de.zalriza.android.avm_qr_code_scanner.AvmQrCodeContent
import de.zalriza.android.avm_qr_code_scanner.QrCodeScannerCameraScreen
import v8.StringIds

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun OnboardingScreen(
    boxSearchViewModel: BoxSearchViewModel,
    onboardingViewModel: OnboardingViewModel,
    onQrCodeScanned: (AvmQrCodeContent) -> Unit,
    onOpenWifiSettings: () -> Unit,
    onClose: () -> Unit,
    onAnimationsCompleted: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, and each new step recomposes this
    // function.
    val screenState = boxSearchViewModel.step.collectAsStateWithLifecycle()

    val context = LocalContext.current
    when (screenState.getScreenState()) {
        BoxSearchViewModel.SetupStep.CONNECT_TO_WIFI -> {
            // This call runs during composition, so every recomposition in this branch resets the
            // onboarding step to PROCESS_QR_CODE_DATA before any later processing.
            onboardingViewModel.showQrCodeProcessing()
            ConnectToWifiScreen(
                onOpenQrCodeScanner = {
                    AppLogger.instance.debug("OnboardingScreen", "onStartScan")
                    ScanTracker.instance.trackScanStarted()
                    boxSearchViewModel.moveToQrCodeScan()
                },
                onOpenWifiSettings = onOpenWifiSettings,
                onClose = onClose,
            )
        }

        BoxSearchViewModel.SetupStep.QR_CODE_SCAN -> {
            val screenTitle = context.getString(StringIds.V)
            val headerText = context.getString(StringIds.U)

            // A failed scan is only tracked and the scanner stays open. The scan record carries
            // just the article number and code type, with the other fields null.
            QrCodeScannerCameraScreen(
                instructionsMainTxt = screenTitle,
                instructionsSecondaryTxt = headerText,
                onScanSuccess = { avmQrCodeContent ->
                    ScanTracker.instance.trackQrCodeScanned(
                        productName = avmQrCodeContent.articleNumber,
                        unixTimestamp = null,
                        version = null,
                        caseColor = null,
                        qrCodeType = avmQrCodeContent.type,
                    )
                    onQrCodeScanned(avmQrCodeContent)
                },
                onScanFailed = { ScanTracker.instance.trackScanError() },
                onScanCanceled = {
                    ScanTracker.instance.trackScanCancelled()
                    boxSearchViewModel.moveToConnectToWifi()
                }
            )
        }

        BoxSearchViewModel.SetupStep.PROCESS_QR_CODE_DATA -> {
            AppLogger.instance.debug("OnboardingScreen", "onStartProcessing")

            ProcessQrCodeScan(onboardingViewModel, onAnimationsCompleted)
        }
    }
}

/**
 * Reading value here, inside composition, is what subscribes the screen to step changes.
 */
private fun State<BoxSearchViewModel.SetupStep>.getScreenState() = value
