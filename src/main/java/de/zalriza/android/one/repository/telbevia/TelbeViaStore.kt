package de.zalriza.android.one.repository.telbevia

import app.database.NetworkRepository
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.RootCredentials
import kotlinx.coroutines.flow.Flow

/**
 * Boxes are keyed by macA. getFirst, getByMac, getCurrent, observeByMac and loadByMac give null
 * when there is no such box.
 */
interface TelbeViaStore {

    fun getCount(): Int

    fun hasBoxes(): Boolean

    fun getAll(): MutableList<TelbeVia>

    fun store(telbeVia: TelbeVia, async: Boolean)

    /** Clears the box's VPN credentials (its callers do so when they turned out invalid). */
    fun add(telbeVia: TelbeVia)

    fun update(telbeVia: TelbeVia)

    fun getFirst(): TelbeVia?

    fun getByMac(macA: String): TelbeVia?

    fun observeByMac(macA: String): Flow<TelbeVia?>

    fun loadByMac(macA: String, onSuccess: (TelbeVia?) -> Unit)

    fun getCurrent(): TelbeVia?

    /** The box the user works with now (the current box). */
    fun getSelectedBox(): TelbeVia? = getCurrent()

    /** The stored login of the box with this MAC address, or null. */
    fun getRootCredentials(macA: String): RootCredentials? = NetworkRepository.getRootCredentials(macA)

    /** Whether a password is stored for the box with this MAC address. */
    fun hasCredentials(macA: String?): Boolean =
        macA != null && !getRootCredentials(macA)?.password.isNullOrEmpty()

    /** The current box's model name (a default one when it is unknown). */
    fun getCurrentMac(): String

    fun getCurrentName(): String

    fun isMacKnown(macA: String): Boolean

    fun isOnline(macA: String): Boolean

    /**
     * Removes the box record but keeps the data stored for it (so that it can be set up again),
     * then reports true; a null box does nothing.
     */
    fun checkOnline(telbeVia: TelbeVia?, onSuccess: (Boolean?) -> Unit)

    /** Saves the box with what it carries (credentials, remote access, storage). */
    fun remove(telbeVia: TelbeVia)

    fun rename(macA: String, name: String)

    /** Saves the box's login credentials (its SOAP and root credentials) as they are now. */
    fun saveCredentials(telbeVia: TelbeVia)

    fun saveWithSmartHomeState(telbeVia: TelbeVia, isHasLoadedSmartHome: Boolean)

    fun replaceCurrent(newTelbeVia: TelbeVia)

    fun updateModelName(macA: String, modelName: String)

    fun setDsLiteEnabled(macA: String, isDSLiteEnabled: Boolean)

    fun setCurrent(telbeVia: TelbeVia)

    /**
     * Deletes the box and what is stored for it. The outcome arrives only through the callbacks:
     * onSuccess carries no value, and onError carries the Throwable.
     */
    fun connect(telbeVia: TelbeVia, onSuccess: () -> Unit, onError: (Throwable) -> Unit)

}
