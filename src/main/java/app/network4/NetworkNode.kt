/*
 * Contract for a network node: settable name, active flag, and IP and MAC addresses.
 */
package app.network4

interface NetworkNode {
    fun setName(name: String?)

    fun isActive(): Boolean

    fun getIpAddress(): String?

    fun getMacAddress(): String?
}
