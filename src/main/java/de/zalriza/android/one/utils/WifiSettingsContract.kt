/*
 * Activity result contract that opens the system Wi-Fi settings panel, logs the result code and
 * hands back the result intent unchanged.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import androidx.activity.result.contract.ActivityResultContract

class WifiSettingsContract : ActivityResultContract<Unit, Intent?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(ACTION_WIFI)
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Intent? {
        Logger.info(LOG_TAG, "parseResult resultCode: $resultCode")
        // The result code is only logged. Callers receive just the intent, which may be null.
        return intent
    }

    companion object {
        private const val LOG_TAG = "WifiSettingsPanel"
        private const val ACTION_WIFI = "android.settings.panel.action.WIFI"
    }
}
