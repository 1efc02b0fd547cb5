/*
 * Base for DBFlow models that carry a MAC address; both accessors pass the value through
 * normalizeMacAddress.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import app.util.mac.normalizeMacAddress

abstract class BaseMacAModel : BaseModel() {
    @JvmField
    var macAddress: String? = null

    /**
     * macAddress must be set first; the !! throws when it is null.
     */
    open fun getMacA(): String {
        return macAddress!!.normalizeMacAddress()
    }

    open fun setMacA(macA: String) {
        macAddress = macA.normalizeMacAddress()
    }

    companion object
}
