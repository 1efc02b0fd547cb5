package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel as b_2
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils

abstract class BaseMacAModel : b_2() {
    @JvmField
    var macAddress: String? = null

    open fun getUsername(): String {
        // Fails with a NullPointerException if macAddress was never set.
        return MacAddressUtils.normalizeMacAddress(macAddress!!)
    }

    open fun setShareName(macA: String) {
        // Stores the normalized form, so later reads see the same format.
        macAddress = MacAddressUtils.normalizeMacAddress(macA)
    }

    companion object
}
