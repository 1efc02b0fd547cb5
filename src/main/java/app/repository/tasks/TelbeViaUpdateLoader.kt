package app.repository.tasks

import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import app.smarthome2.SmartHomeRepository

/**
 * An extension of [TelbeViaDataLoader] that has an additional method for deriving update information from a result.
 *
 * @param Result The class of the result of this task.
 * @param UpdateInfoResult The class of the update information derived from the result.
 */
abstract class TelbeViaUpdateLoader<Result: Any?, UpdateInfoResult>(
    legacyRepository: BoxRepository,
    telbeViaRepository: TelbeViaStore,
    smartHomeRepository: SmartHomeRepository
) : TelbeViaDataLoader<Result>(legacyRepository, telbeViaRepository, smartHomeRepository) {

    /**
     * Derives update information from the given result.
     */
    abstract fun fetchUpdateInfo(result: Result): UpdateInfoResult
}
