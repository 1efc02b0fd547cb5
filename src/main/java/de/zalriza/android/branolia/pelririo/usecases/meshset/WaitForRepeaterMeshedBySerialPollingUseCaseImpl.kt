/*
 * Runs a search by serial once per round and returns the repeater only when it is found and
 * reports isSelected. Otherwise it pauses one second and searches again, with no limit on the
 * number of rounds.
 */
package de.zalriza.android.branolia.pelririo.usecases.meshset

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.delay

/**
 * Polls for the repeater with the given serial until it is found and reports isSelected,
 * then returns it.
 */
internal class WaitForRepeaterMeshedBySerialPollingUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : WaitForRepeaterMeshedBySerialPollingUseCase {

    companion object {
        const val TAG = "WaitForRepeaterMeshedBySerialPollingUseCase"
    }

    /**
     * The return type here is non-null, narrowing the interface's nullable result, because the
     * method can only leave the loop by returning a found repeater.
     */
    override suspend operator fun invoke(
        serial: String,
        timeout: Long,
        startDelay: Long
    ): BoxInfo {
        Logger.debug(TAG, "start WaitForRepeaterMeshedBySerialPollingUseCase")

        // The timeout limits each search on its own, not the total wait.
        while (true) {
            val foundRepeater =
                pelriRioRepository.searchNewTelbeViaDeviceBySerial(
                    serial = serial,
                    timeout = timeout,
                    startDelay = startDelay
                )

            if (foundRepeater != null) {
                Logger.debug(TAG, "WaitForRepeaterMeshedBySerialPollingUseCase - foundRepeater $foundRepeater")
                // A repeater that is found but not yet selected is searched for again after the
                // delay.
                if (foundRepeater.isSelected) {
                    Logger.debug(
                        TAG,
                        "WaitForRepeaterMeshedBySerialPollingUseCase - emit $foundRepeater"
                    )

                    return foundRepeater
                }
            }

            // Keep polling
            delay(1000)
        }
    }
}
