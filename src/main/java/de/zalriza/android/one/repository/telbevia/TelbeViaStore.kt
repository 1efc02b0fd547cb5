package de.zalriza.android.one.repository.telbevia

import de.zalriza.android.one.commondata.models.TelbeVia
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

    fun add(telbeVia: TelbeVia)

    fun update(telbeVia: TelbeVia)

    fun getFirst(): TelbeVia?

    fun getByMac(macA: String): TelbeVia?

    fun observeByMac(macA: String): Flow<TelbeVia?>

    fun loadByMac(macA: String, onSuccess: (TelbeVia?) -> Unit)

    fun getCurrent(): TelbeVia?

    fun getCurrentMac(): String

    fun getCurrentName(): String

    fun isMacKnown(macA: String): Boolean

    /**
     * isOnline answers directly. checkOnline reports through a callback, and that result may be
     * null.
     */
    fun isOnline(macA: String): Boolean

    /**
     * Checks if the given Fritz!Box is online or not
     *
     * @param telbeVia Fritz!Box to check
     * @param onSuccess receives the result
     */
    fun checkOnline(telbeVia: TelbeVia?, onSuccess: (Boolean?) -> Unit)

    fun remove(telbeVia: TelbeVia)

    fun rename(macA: String, name: String)

    fun saveWithSmartHomeState(telbeVia: TelbeVia, isHasLoadedSmartHome: Boolean)

    fun replaceCurrent(newTelbeVia: TelbeVia)

    fun updateModelName(macA: String, modelName: String)

    fun setDsLiteEnabled(macA: String, isDSLiteEnabled: Boolean)

    fun setCurrent(telbeVia: TelbeVia)

    /**
     * The outcome arrives only through the callbacks: onSuccess carries no value, and onError
     * carries the Throwable.
     */
    fun connect(telbeVia: TelbeVia, onSuccess: () -> Unit, onError: (Throwable) -> Unit)

}
