package de.zalriza.android.one.commondata.models.exceptions

/**
 * The exception informs about an decryption/encryption/wrong saving mistake on secured data.
 */
class CorruptedSecureStringException(message: String = "", val rawValue: String = "") : Exception(message)
