package de.zalriza.android.fundamentals.utils

import android.graphics.Bitmap
import android.net.wifi.WifiManager
import com.google.zxing.EncodeHintType
import net.glxn.qrgen.android.QRCode

object WifiUtils {

	/**
	 * Creates a payload for a qr code.
	 */
	@JvmStatic
	fun createWifiPayload(
		ssid: String,
		key: String,
		encrypted: Boolean,
	): String {
		// For example, ssid "a;b" with key "x" gives "WIFI:T:WPA;S:a\;b;P:x;;". The trailing ";;"
		// ends the record.
		return if (encrypted) { // create WPA payload
			"WIFI:T:WPA;S:${escapeWifiField(ssid)};P:${escapeWifiField(key)};;"
		} else { // create nopass payload
			"WIFI:T:nopass;S:${escapeWifiField(ssid)};;"
		}
	}

	/**
	 * Escapes the special chars of a field in a WiFi qr code payload.
	 */
	@JvmStatic
	fun escapeWifiField(key: String): String {
		if (key.isEmpty())
			return ""

		// Backslash must be replaced first, or the backslashes added by the later replacements
		// would be doubled. For example, "a:b" becomes "a\:b".
		return key
			.replace("\\", "\\\\")
			.replace("\"", "\\\"")
			.replace("\'", "\\\'")
			.replace(",", "\\,")
			.replace("/", "\\/")
			.replace(":", "\\:")
			.replace(";", "\\;")
	}

	@JvmStatic
	fun createQrCode(plainText: String, size: Int): Bitmap {
		// A margin of 0 leaves no quiet zone around the code in the bitmap.
		val bitMatrix = QRCode
			.from(plainText)
			.withHint(EncodeHintType.MARGIN, 0)
			.withSize(size, size)
			.bitmap()
		return bitMatrix
	}

	@JvmStatic
	fun isValidBssid(bssid: String?): Boolean {
		return if (bssid.isNullOrEmpty() || bssid == "00:00:00:00:00:00") {
			// reject empty / default bssid
			false
		} else {
			// Six hex pairs separated by ':' or '-', and the separators may be mixed.
			Regex("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})\$").matches(bssid)
		}
	}

	@JvmStatic
	fun isValidSsid(ssid: String?): Boolean {
		return if (ssid.isNullOrEmpty() ||
			ssid == "0x" ||
			ssid == WifiManager.UNKNOWN_SSID
		) {
			// reject unknown wifi
			false
		} else {
			true
		}
	}
}
