package de.zalriza.android.one.nas.exception

/**
 * The box's storage cannot be written: NAS not available, or a volume that may not be changed.
 */
class NasReadOnlyException(message: String) : Exception(message)
