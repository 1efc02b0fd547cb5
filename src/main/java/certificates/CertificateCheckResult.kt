package certificates

/**
 * What a check of a box's certificate found: trusted on first use (Tofu), a known box with a new
 * certificate (Changed), or a certificate that is not valid (Invalid).
 */
enum class CertificateCheckResult {
    Tofu,
    Changed,
    Invalid,
}
