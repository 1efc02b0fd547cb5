package app.repository.tasks

import android.content.Context
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.exceptions.NetworkUnavailableException
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.repository.utils.RemoteAccessChecks
import app.smarthome2.SmartHomeRepository
import java.util.Objects

/**
 * Loads data from a Fritz!Box after checking network connectivity and remote access.
 *
 * @param Result The class of the result of this task.
 */
abstract class TelbeViaDataLoader<Result : Any?>(
    @JvmField val telbeVia: TelbeVia,
    @JvmField protected val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    protected val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    protected val smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSmartHomeRepository()
) {
    /**
     * telbeVia is fixed when the loader is built; the secondary constructor takes the store's
     * current box then and throws NullPointerException if there is none.
     */
    open val requestCode: Int = 0

    open val title: String = javaClass.simpleName

    // Uses the currently selected box of the store
    constructor(
        legacyRepository: BoxRepository,
        telbeViaRepository: TelbeViaStore,
        smartHomeRepository: SmartHomeRepository
    ) : this(Objects.requireNonNull(telbeViaRepository.getCurrent())!!, legacyRepository, telbeViaRepository, smartHomeRepository)

    /**
     * The outcome is reported only through the two Runnables, not through a return value.
     */
    abstract fun update(data: Result, updateSuccessCallback: Runnable, updateErrorCallback: Runnable)

    abstract fun loadLocal(): Result

    open fun loadRemote(): Result = loadLocal()

    /**
     * Checks network connectivity and remote access, then loads the data.
     * @return The data fetched from the Fritz!Box.
     */
    @Throws(
        NetworkUnavailableException::class,
        RequestCurrentlyNotPossibleFromRemoteException::class,
        RequestNotAllowedFromRemoteException::class
    )
    /**
     * Checks connectivity, then remote access, then returns loadLocal(); loadRemote is not called
     * here.
     */
    fun execute(context: Context): Result {
        if (!NetworkUtils.isNetworkConnected(context)) {
            throw NetworkUnavailableException("No internet connection")
        }

        // Throws if remote access to this box is not allowed, so loadLocal runs only after both
        // checks pass.
        RemoteAccessChecks.requireAccessAllowed(telbeVia)
        return loadLocal()
    }
}
