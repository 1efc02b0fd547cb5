/*
 * Offers Wi-Fi credentials to Android in a way chosen by the API level. suggestWifiNetwork
 * launches a coroutine in the caller's scope and picks the path. On API 29 a WifiNetworkSuggestion
 * is added through WifiManager, with the system Wi-Fi panel opened if that fails. On API 30 and
 * above the SSID and password go to an ActivityResultLauncher built on SaveWifiContract. That
 * contract turns the pair into an ACTION_WIFI_ADD_NETWORKS intent, and parseSaveResult maps the
 * returned codes to WifiSaveResult.
 */
package de.zalriza.android.fundamentals.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object WifiSuggestion {

	private const val LOGTAG = "WifiSuggestion"

	/**
	 * Add a suggestion for a WiFi hotspot for the ssid/password.
	 */
	fun suggestWifiApi29(context: Context, ssid: String, password: String) {
		Logger.instance.log(LOGTAG, "suggestWifiApi29")
		val suggestions = listOf(
			WifiNetworkSuggestion.Builder()
				.setSsid(ssid)
				.setWpa2Passphrase(password)
				.build())

		val manager: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
		// Removing first lets a suggestion this app already added be re-added instead of being
		// reported as a duplicate.
		manager.removeNetworkSuggestions(suggestions)
		val status: Int = manager.addNetworkSuggestions(suggestions)
		if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
			Logger.instance.log(LOGTAG, "Suggestion succeeded")
		} else {
			Logger.instance.log(LOGTAG, "Suggestion failed: $status")

			// Any non-success status sends the user to the Wi-Fi panel; FLAG_ACTIVITY_NEW_TASK is
			// needed when the context is not an Activity.
			val intentPanel = Intent(Settings.Panel.ACTION_WIFI)
			intentPanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intentPanel)
		}
	}

	/**
	 * Launches the system dialog to save the WiFi network.
	 */
	@TargetApi(30)
	fun suggestWifiApi30(
		ssid: String,
		password: String,
		saveWifiLauncher: ActivityResultLauncher<Pair<String, String>>?,
	): Boolean {
		Logger.instance.log(LOGTAG, "suggestWifiApi30")
		// True only means the dialog was launched, not that the network was saved.
		return if (saveWifiLauncher == null) {
			false
		} else {
			// try show network save dialog for API >= 30
			saveWifiLauncher.launch(Pair(ssid, password))
			true
		}
	}

	/**
	 * Opens a dialog/popup to save the WiFi credentials in the Android OS.
	 */
	fun suggestWifiNetwork(
		context: Context,
		scope: CoroutineScope,
		saveWifiLauncher: ActivityResultLauncher<Pair<String, String>>,
		wifiSsid: String,
		wifiPassword: String,
	) {
		// Returns before any suggestion is made; the work runs later in the given scope.
		scope.launch {
			when {
				// Only exactly API 29 takes this path; below 29 no branch matches and nothing
				// happens.
				Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
					suggestWifiApi29(context, wifiSsid, wifiPassword)
				}
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
					suggestWifiApi30(wifiSsid, wifiPassword, saveWifiLauncher)
				}
			}
		}
	}

	@TargetApi(30)
	class SaveWifiContract() : ActivityResultContract<Pair<String, String>, Intent?>() {

		/**
		 * The pair's first is used as the SSID and its second as the WPA2 passphrase, sent as a
		 * one-element network list.
		 */
		override fun createIntent(context: Context, input: Pair<String, String>): Intent {
			val suggestions = arrayListOf(
				WifiNetworkSuggestion
					.Builder()
					.setSsid(input.first)
					.setWpa2Passphrase(input.second)
					.build())

			return Intent(Settings.ACTION_WIFI_ADD_NETWORKS).apply {
				val bundle = Bundle()
				bundle.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, suggestions)
				putExtras(bundle)
			}
		}

		/**
		 * Any code other than RESULT_OK, such as a cancel, yields null, which parseSaveResult
		 * turns into UNKNOWN.
		 */
		override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
			Logger.instance.log(LOGTAG, "parseResult resultCode: $resultCode")
			return if (resultCode == Activity.RESULT_OK) {
				intent
			} else {
				null
			}
		}

		companion object {

			fun parseSaveResult(intent: Intent?): WifiSaveResult {
				if (intent == null)
					return WifiSaveResult.UNKNOWN

				val saveResults: List<Int?> =
					intent.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)
						?: return WifiSaveResult.UNKNOWN

				// Codes other than the three known ones map to UNKNOWN.
				val results = saveResults.map {
					Logger.instance.log(
						LOGTAG, "WifiSuggestion with suggestWifiApi30 -> WifiSaveContract code $it")

					when (it) {
						Settings.ADD_WIFI_RESULT_SUCCESS -> {
							WifiSaveResult.SUCCESS
						}
						Settings.ADD_WIFI_RESULT_ALREADY_EXISTS -> {
							WifiSaveResult.ALREADY_EXISTS
						}
						Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED -> {
							WifiSaveResult.FAILED
						}
						else -> {
							WifiSaveResult.UNKNOWN
						}
					}
				}
				// Only the first code counts, since createIntent sends one network; for example
				// [ALREADY_EXISTS] gives ALREADY_EXISTS, and an empty list gives UNKNOWN.
				return results.firstOrNull() ?: WifiSaveResult.UNKNOWN
			}
		}
	}

	enum class WifiSaveResult {
		SUCCESS, ALREADY_EXISTS, FAILED, UNKNOWN
	}
}
