package app.repository.tasks

import android.content.Context
import app.executors.PrioritizedBackgroundTask
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.exceptions.NetworkUnavailableException
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.repository.utils.RemoteAccessChecks
import de.zalriza.efa.api.exceptions.SoapException

/**
 * Base class for all loaders that fetch data from a Fritz!Box. Caller must supply a non-null instance of a Fritz!Box.
 * This base class provides basic network connection and network access checks.
 */
abstract class TelbeViaTask<Params, Progress, Result>(protected val telbeVia: TelbeVia) :
    PrioritizedBackgroundTask<Params, Progress, Result>() {

    /**
     * Fetches data from the Fritz!Box represented by the fields of this class. Preconditions must
     * be met before data is fetched from the Fritz!Box via a call to this method. These preconditions are automatically
     * tested by calling this method via [fetchWithNetworkCheck].
     */
    @Throws(SoapException::class)
    abstract fun fetch(): Result

    /**
     * Checks that the device running the app is connected to the internet and that access to the Fritz! Box
     * underlying this data loader is explicitly allowed. If all checks succeed, it makes a call to [fetch].
     */
    @Throws(
        NetworkUnavailableException::class,
        RequestCurrentlyNotPossibleFromRemoteException::class,
        RequestNotAllowedFromRemoteException::class,
        SoapException::class
    )
    /**
     * Checks run in order: connectivity first, then remote access, then fetch; a failing check
     * throws and fetch never runs.
     */
    fun fetchWithNetworkCheck(context: Context?): Result? {
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Thrown with an empty message; callers should go by the exception type.
            throw NetworkUnavailableException("")
        }

        // Throws if access to this box is not allowed, so fetch is reached only after both checks
        // pass.
        RemoteAccessChecks.requireAccessAllowed(telbeVia)
        return fetch()
    }
}
