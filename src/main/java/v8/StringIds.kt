package v8

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    const val base_error_ip_invalid = R.string.base_error_ip_invalid
    const val button_trust = R.string.button_trust
    const val cloud_access_challenge_ip = R.string.cloud_access_challenge_ip
    const val modal_body_SSLTrust = R.string.modal_body_ssl_trust
    const val modal_body_SSLTrustCustom = R.string.modal_body_ssl_trust_custom
    const val modal_headline_SSLTrust = R.string.modal_headline_ssl_trust
    const val U = R.string.qr_code_scan_instructions
    const val V = R.string.qr_code_scan_title
}
