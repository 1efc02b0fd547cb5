package de.zalriza.android.avm_qr_code_scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.logging.AppLogger

/** AvmQrCodeScannerCameraActivity
 * Required Intent Extras (an IllegalArgumentException is thrown if one is missing):
 *    - INTENT_EXTRA_MAIN_MSG_STRING    // the main message shown on the scanner screen
 *    - INTENT_EXTRA_SECONDARY_MSG_STRING   // additional secondary message shown on the scanner screen
 *
 * Return values:
 *    - RESULT_OK (if camera could be used and a qr-code could be scanned)
 *    - RESULT_CANCELED (if the scan was cancelled)
 *
 * With RESULT_OK, the following Strings are set as intent extra data (null if not found):
 *    - wifi_type
 *    - wifi_ssid
 *    - wifi_password
 *    - fritz_box_password
 *    - fritz_box_article_number
 */
class
AvmQrCodeScannerCameraActivity : ComponentActivity() {

    companion object

    // Every key is always written, with a null value when the field is absent, so callers read
    // null from getStringExtra.
    private fun buildResultIntent(avmQrCodeContent: AvmQrCodeContent): Intent {
        val resultIntent = Intent()

        resultIntent.putExtra("wifi_type", avmQrCodeContent.type)
        resultIntent.putExtra("wifi_ssid", avmQrCodeContent.ssid)
        resultIntent.putExtra("wifi_password", avmQrCodeContent.password)
        resultIntent.putExtra("fritz_box_password", avmQrCodeContent.telbeViaPassword)
        resultIntent.putExtra("fritz_box_article_number", avmQrCodeContent.articleNumber)

        return resultIntent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This throws after super.onCreate, so a caller that omits either extra makes the activity
        // fail on start.
        val mainMsg = intent.getStringExtra("INTENT_EXTRA_MAIN_MSG_STRING") ?: throw IllegalArgumentException()
        val secondaryMsg = intent.getStringExtra("INTENT_EXTRA_SECONDARY_MSG_STRING") ?: throw IllegalArgumentException()

        setContent {
            QrCodeScannerCameraScreen(
                    instructionsMainTxt = mainMsg,
                    instructionsSecondaryTxt = secondaryMsg,
                    onScanSuccess = { avmQrCodeContent ->
                        setResult(Activity.RESULT_OK, buildResultIntent(avmQrCodeContent))
                        finish()
                    },
                    onScanFailed = { throwable ->
                        AppLogger.instance.error("AvmQrCodeScannerCameraActivity", "QR Code Scan Failed", throwable)
                    },
                    onScanCanceled = {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
            )
        }
    }
}
