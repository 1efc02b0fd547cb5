/*
 * Extends the login action handler with a reset and a suspending logout.
 */
package de.zalriza.android.adc.boxlogin

interface LoginFlowController : BoxLoginViewActionHandler {

    fun reset()

    suspend fun logout()
}
