package de.zalriza.android.avm_qr_code_scanner

/** Where the camera permission stands for the QR code scanner (CameraPermissionHandler). */
enum class CameraPermissionState {
    /** The permission is held: the camera can be used. */
    GRANTED,

    /** The permission is to be checked and, if missing, requested. */
    DO_UPDATE,

    /** The permission was refused: the app's settings are opened. */
    REVOKED,

    UNKNOWN,
}
