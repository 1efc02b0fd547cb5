package de.zalriza.android.one.login

import app.biometric.BiometricHelper
import analytics.AnalyticsHelper
import de.zalriza.android.one.repository.RepositoryProvider

object LoginTracker {

	/**
	 * A box reached over its remote address is reported as "remote", false as "local".
	 */
	private fun getAppLocation(mac: String?): String {
		val isRemote = RepositoryProvider
			.connectivityHandler
			.isRemote(mac ?: "")
		return if (isRemote) "remote" else "local"
	}

	/**
	 * Tracks a biometric availability state.
	 * @param availability A biometric availability state
	 */
	fun trackBiometricAvailability(availability: BiometricHelper.BiometricStatus) {
		AnalyticsHelper.logEventWithParameter(
			"biometric_availability",
			"state",
			availability.toString()
		)
	}

	/**
	 * Tracks an open gui failed
	 * @param mac the router mac address
	 */
	fun trackOpenGuiFailed(mac: String) {
		// Only the derived location is sent; the mac itself is not part of this event.
		AnalyticsHelper.logEventWithParameter(
			"open_gui_failed",
			"app_location_failed",
			getAppLocation(mac)
		)
	}

	/**
	 * Tracks an open gui success
	 * @param mac the router mac address
	 * @param credentialsState a credentials state
	 */
	fun trackOpenGuiSuccess(mac: String, credentialsState: CredentialsState) {
		// Only the derived location is sent as app_location_success; the mac itself is not
		// part of this event.
		AnalyticsHelper.logEvent(
			"open_gui_success",
			"app_location_success" to getAppLocation(mac),
			"app_credentials_saved" to credentialsState.toString(),
		)
	}

	enum class CredentialsState(value: String) {
		STORED("stored"),
		COULD_STORE("could_store"),
		CANT_STORE("cant_store"),
		UNKNOWN("unknown");
		/**
		 * @return the string representation of the state
		 */
		override fun toString(): String {
			// The reported string is the constant name, e.g. "COULD_STORE", not the lowercase
			// constructor argument.
			return name
		}
	}
}
