/*
 * Reads Wi-Fi and router data from QR codes seen by the camera. On construction, a
 * LifecycleCameraController is bound to the given lifecycle owner, and a ScanAnalyzer is attached
 * to it on a single-thread executor. Each result the analyzer reports is parsed into an
 * AvmQrCodeContent and passed to onScanSuccess. A content with no field set, or an error from the
 * analyzer, goes to onScanFailed. release frees the torch, camera, executor and scanner.
 */
package de.zalriza.android.avm_qr_code_scanner

import android.content.Context
import androidx.camera.core.TorchState
import androidx.camera.view.LifecycleCameraController
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.concurrent.Executors

class AvmQrCodeScannerCamera(context: Context, lifecycleOwner: LifecycleOwner, onScanSuccess: (AvmQrCodeContent) -> Unit, onScanFailed: (Throwable) -> Unit) {

    /**
     * A null input yields a content with every field null, which the check in init rejects.
     */
    private fun parseQrContent(qrCodeRawContent: String?): AvmQrCodeContent {
        if (qrCodeRawContent == null) {
            return AvmQrCodeContent(
                    type = null,
                    ssid = null,
                    password = null,
                    telbeViaPassword = null,
                    articleNumber = null
            )
        }

        // The text is trimmed and only a leading "WIFI:" is removed; text without that prefix is
        // parsed the same way.
        val qrCodePayload = qrCodeRawContent
            .trim()
            .removePrefix("WIFI:")

        // Example: "WIFI:T:WPA;S:Home;P:pw;;" gives T=WPA, S=Home, P=pw, and the empty pieces are
        // dropped. A field is split only at its first ":", so a value may itself contain ":".
        // On a repeated key, toMap keeps the last one.
        val parsedQrCodePayload = qrCodePayload
            .split(";")
            .mapNotNull { fieldDescriptor ->
                val fieldParts = fieldDescriptor.split(":", limit = 2)
                // A piece with no ":" at all, such as "junk", is skipped rather than raising an
                // error.
                return@mapNotNull if (fieldParts.size == 2) {
                    Pair(fieldParts.first(), fieldParts.last())
                } else null
            }
            .toMap()

        // Blank values count as missing: "P:;" gives a null password, not "".
        return AvmQrCodeContent(
            type = parsedQrCodePayload["T"]?.ifBlank { null },
            ssid = parsedQrCodePayload["S"]?.ifBlank { null },
            password = parsedQrCodePayload["P"]?.ifBlank { null },
            telbeViaPassword = parsedQrCodePayload["F"]?.ifBlank { null },
            articleNumber = parsedQrCodePayload["A"]?.ifBlank { null }
        )
    }

    class QrCodeContentNotRecognizedException(message: String): Exception(message)

    private val scanner = BarcodeScanning.getClient(scannerOptions)

    /**
     * It is declared before init, so it exists when init hands it to the camera controller.
     */
    private val executor = Executors.newSingleThreadExecutor()
    val cameraController = LifecycleCameraController(context)

    init {
        cameraController.setImageAnalysisAnalyzer(executor, ScanAnalyzer(
                { result ->
                    if (result == null) return@ScanAnalyzer

                    // A null rawValue gives an all-null content, so it ends in onScanFailed below.
                    val parsedContent = parseQrContent(result.rawValue)

                    // If the scanned QR-code is recognized and parsed without any Problems, all fields of the resulting object should never all be null
                    if (!parsedContent.hasAnyField()) {
                        onScanFailed(QrCodeContentNotRecognizedException("All fields of scanned QR-Code are null."))
                        return@ScanAnalyzer
                    }

                    onScanSuccess(parsedContent)
                },
                {
                    onScanFailed(it)
                }
        ))

        cameraController.bindToLifecycle(lifecycleOwner)
    }

    /**
     * The torch is switched off while the camera is still bound, and frames stop before the
     * executor is shut down and the scanner is closed. shutdown lets a running task finish but
     * accepts no new ones.
     */
    fun release() {
        enableTorch(false)
        cameraController.unbind()
        executor.shutdown()
        scanner.close()
    }

    private fun enableTorch(enable: Boolean) {
        cameraController.enableTorch(enable)
    }

    fun toggleTorch() {
        // Before the camera reports a torch state, the value is null; that falls into the else
        // branch and only switches the torch off.
        when (cameraController.torchState.value) {
            TorchState.OFF -> enableTorch(true)
            else -> enableTorch(false)
        }
    }

    companion object {
        private val scannerOptions: BarcodeScannerOptions = BarcodeScannerOptions
            .Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
    }
}
