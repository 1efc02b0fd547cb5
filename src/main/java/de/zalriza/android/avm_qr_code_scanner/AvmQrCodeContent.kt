package de.zalriza.android.avm_qr_code_scanner

/**
 * The content of a box's Wi-Fi QR code ("WIFI:T:<type>;S:<ssid>;P:<Wi-Fi key>;F:<box password>;
 * A:<article number>;;"), as AvmQrCodeScannerCamera parses it; a field the code lacks is null.
 */
data class AvmQrCodeContent(
    val type: String?,
    val ssid: String?,
    val password: String?,
    val telbeViaPassword: String?,
    val articleNumber: String?,
) {
    fun hasAnyField(): Boolean =
        listOf(type, ssid, password, telbeViaPassword, articleNumber).any { it != null }
}
