package de.zalriza.android.adc.boxlogin

/**
 * Adds reset and a suspending logout to a login controller.
 */
interface LoginFlowController : LoginController {

    fun reset()

    suspend fun logout()
}
