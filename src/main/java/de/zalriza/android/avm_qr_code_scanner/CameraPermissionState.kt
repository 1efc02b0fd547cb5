package de.zalriza.android.avm_qr_code_scanner

// Enum to represent the camera permission state
enum class CameraPermissionState {
    /**
     * DO_UPDATE checks the permission and, if needed, requests it. UNKNOWN does nothing.
     */
    GRANTED, REVOKED, DO_UPDATE, UNKNOWN
}
