/*
 * One shared tracker, reached through instance because the constructor is private; each method
 * sends one fixed analytics event through AnalyticsTracker.
 */
package app.tracking

import analytics.AnalyticsTracker

/** Tracks the steps of the QR code scan in the onboarding. */
class ScanTracker private constructor() {

    fun trackScanStarted() = AnalyticsTracker.trackEvent("qr_code_scan_started")

    /**
     * Sends the scanned code's five values under fixed keys; each may be null and is passed on as
     * given.
     */
    fun trackQrCodeScanned(productName: Any?, unixTimestamp: Any?, version: Any?, caseColor: Any?, qrCodeType: Any?) =
        AnalyticsTracker.trackValues(
            "qr_code_scanned",
            "product_name" to productName,
            "timestamp" to unixTimestamp,
            "version" to version,
            "case_color" to caseColor,
            "qr_code_type" to qrCodeType,
        )

    fun trackScanError() = AnalyticsTracker.trackEvent("qr_code_scan_error")

    fun trackScanCancelled() = AnalyticsTracker.trackEvent("qr_code_scan_cancelled")

    companion object {
        val instance = ScanTracker()
    }
}
