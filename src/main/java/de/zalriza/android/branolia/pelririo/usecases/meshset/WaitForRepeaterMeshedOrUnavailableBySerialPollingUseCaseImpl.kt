package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.delay

/**
 * Polls the box search for the repeater with the given serial and returns it once it reports isSelected,
 * or null when the serial is not found in a search result.
 */
internal class WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase {

    companion object {
        const val TAG = "WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase"
    }

    override suspend operator fun invoke(serial: String, timeout: Long, startDelay: Long): BoxInfo? {
        Logger.debug(TAG, "start WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase")
        while (true) {
            try {
                val boxes = pelriRioRepository.searchFritzBoxes(timeout = timeout, startDelay = startDelay)
                // The serial is compared with serialNumber. Any search result without it,
                // including an empty one, ends the wait with null.
                val foundRepeater = boxes.firstOrNull { foundBox -> foundBox.serialNumber == serial } ?: return null

                Logger.debug(
                    TAG,
                    "WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase - foundRepeater $foundRepeater"
                )
                // An unselected repeater is searched for again after one second.
                if (foundRepeater.isSelected) {
                    Logger.debug(
                        TAG,
                        "WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase - emit $foundRepeater"
                    )

                    return foundRepeater
                }
            } catch (e: NullPointerException) {
                return null
            }

            // Keep polling
            delay(1000)
        }
    }
}
