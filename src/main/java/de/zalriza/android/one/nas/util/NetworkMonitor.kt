/*
 * Wraps the ConnectivityManager in one shared instance that maps the active network onto a small
 * enum and exposes the NAS helper's caching permission. Creating the instance makes the helper
 * refresh itself once. The companion also turns a policy domain string into a new Policy object.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import de.zalriza.android.one.OneApplication

/**
 * Classifies the active network and tells whether NAS caching is allowed.
 */
class NetworkMonitor private constructor() {

	private val connectivityManager = OneApplication.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
	private val cacheController = NasHelper.getInstance()

	init {
		cacheController.refreshIfNeeded()
	}

	val networkType: NetworkType get() {
		val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
		@Suppress("DEPRECATION")
		val isConnectedMetered = connectivityManager.isActiveNetworkMetered
		// -1 stands for no active network
		val networkType = activeNetworkInfo?.type ?: -1
		// A null active network becomes -1, which gives NO_NETWORK; other values are matched
		// against the branches in order.
		return when (networkType) {
			-1 -> {
				NetworkType.NO_NETWORK
			}
			ConnectivityManager.TYPE_WIFI -> {
				if (isConnectedMetered) {
					NetworkType.METERED_WIFI
				} else {
					NetworkType.UNMETERED_WIFI
				}
			}
			ConnectivityManager.TYPE_MOBILE -> {
				NetworkType.MOBILE
			}
			in 1..3 -> {
				// The WIFI branch comes first, so values in 1..3 only land here when they are not
				// TYPE_WIFI.
				NetworkType.MOBILE
			}
			else -> {
				NetworkType.UNKNOWN
			}
		}
	}

	val isCachingAllowed get() = cacheController.isNasAllowed

	enum class NetworkType {
		NO_NETWORK,
		MOBILE,
		METERED_WIFI,
		UNMETERED_WIFI,
		UNKNOWN
	}

	companion object {
		/**
		 * Built eagerly when the companion loads, so the refresh in init runs exactly once per
		 * process.
		 */
		private val instance = NetworkMonitor()

		fun getInstance(): NetworkMonitor = instance

		/**
		 * Each call returns a new object; any string other than the three listed throws
		 * IllegalArgumentException.
		 */
		fun createPolicy(domain: String): Policy = when (domain) {
			"de.zalriza.android.one.UPLOAD_POLICY" -> UploadPolicy()
			"de.zalriza.android.one.CACHING_POLICY" -> CachingRequest()
			"de.zalriza.android.one.DOWNLOAD_POLICY" -> DownloadingRequest()
			else -> throw IllegalArgumentException("Unknown policy domain $domain")
		}
	}
}
