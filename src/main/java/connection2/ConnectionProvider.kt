/*
 * Declares a suspending connect to a MAC address and a non-suspending disconnect.
 */
package connection2

import android.content.Context

interface ConnectionProvider {
    suspend fun connect(context: Context, macA: String)
    fun disconnect(context: Context)
}
