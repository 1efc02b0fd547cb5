package de.zalriza.android.one.repository.pelririo

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Waits for the client and writes the current configuration back with all done states applied.
 * Returns the caught exception, or null on success.
 */
internal suspend fun PelriRioRepositoryImpl.setAllModulesDoneException(): Exception? {
    return try {
        // wait for client
        waitForClient()

        // A missing client throws here; that is caught below and returned like any other failure.
        val client = getOrCreateClient()!!
        val pelriRio = client.pelriRio()

        // get current config
        val currentConfig = pelriRio.getConfiguration()

        // Generate new configuration setting all done states
        val newConfig = applyDoneStates(currentConfig)
        pelriRio.applyConfiguration(newConfig)

        // Null means success; failures are logged and returned rather than thrown.
        null
    } catch (ex: Exception) {
        Logger.error("SetAllModulesDoneUseCase", "error during setAllModulesToSetupStatDone", ex)
        ex
    }
}
