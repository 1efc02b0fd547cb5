/*
 * Copies whether the home network repository reports the current box connected, looked up by
 * label, into the box's remoteEnabled flag and persists it; nothing happens without a current box.
 */
package app.nas.feature

import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.repository.telbevia.TelbeViaStore

class TelbeViaSyncUseCase(
    private val telbeViaRepository: TelbeViaStore,
    private val homeNetworkRepository: TelbeViaRepository
) : NasFeatureUseCase {
    override fun sync() {
        telbeViaRepository.getCurrent()?.let { box ->
            // Align the current box's remote flag with the home network repository
            val isBoxConnected = homeNetworkRepository.isTelbeViaConnected(box.label)
            // Persists only when the flag actually changes.
            if (isBoxConnected != box.remoteEnabled) {
                box.remoteEnabled = isBoxConnected
                telbeViaRepository.update(box)
            }
        }
    }
}
