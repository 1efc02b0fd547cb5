package de.zalriza.android.adc.boxsearch.fragments

/**
 * Implemented by the target fragment or the host context of EvmeTroInputDialogFragment.
 */
interface EvmeTroInputDialogViewActionHandler {

    /**
     * The dialog calls this only with input that matched Patterns.IP_ADDRESS, just before it
     * dismisses itself.
     */
    fun onIpAddressEntered(ipAddress: String)
}
