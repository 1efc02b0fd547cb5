/*
 * Coroutine context element that carries a MAC address. It is looked up as
 * coroutineContext[MacAddressContext] through its companion Key.
 */
package de.zalriza.android.one.repository.utils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class MacAddressContext(private val macA: String) : AbstractCoroutineContextElement(MacAddressContext) {
    companion object Key : CoroutineContext.Key<MacAddressContext>

    override fun toString(): String = "CoroutineInfo(macA=$macA)"
}
