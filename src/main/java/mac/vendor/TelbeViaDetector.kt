package mac.vendor

import java.util.Locale

/**
 * Utility for detecting if a device is a FRITZ!Box based on various criteria
 */
object TelbeViaDetector {
    
    /**
     * Check if MAC address belongs to a known vendor
     */
    @JvmStatic
    fun hasKnownVendor(macAddress: String?): Boolean {
        if (macAddress.isNullOrEmpty()) return false
        val lookupResult = OuiLookup.lookupVendor(macAddress)
        // Perfect and imperfect OUI matches both count as a known vendor.
        return lookupResult != OuiLookup.NoMatch
    }

    @JvmStatic
    fun isTelbeViaMac(macAddress: String?): Boolean {
        return false
    }
    
    /**
     * Check if model name matches FRITZ!Box pattern
     */
    fun isFritzModel(modelName: String): Boolean {
        // Case-insensitive prefix check using the root locale. Empty names return false.
        return modelName.isNotEmpty() && modelName.lowercase(Locale.ROOT).startsWith("fritz")
    }
}
