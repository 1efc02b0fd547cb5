package app.telbevia

import de.zalriza.android.one.repository.telbevia.TelbeViaStore

internal class TelbeViaAvailabilityChecker(private val telbeViaRepository: TelbeViaStore) : TelbeViaAvailability {

    override val isUnavailable: Boolean
        get() {
            // Read on every access, so the answer follows the current box and is never cached.
            val currentTelbeVia = telbeViaRepository.getCurrent()
            // true when no Fritz!Box is configured or remote access is enabled
            return currentTelbeVia == null || currentTelbeVia.isRemoteAccessEnabled
        }
}
