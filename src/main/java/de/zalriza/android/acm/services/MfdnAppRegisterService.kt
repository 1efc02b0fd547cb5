package de.zalriza.android.acm.services

import android.content.Context
import app.acm2.AcmRegistry

/**
 * Plain stand-in for the MFDN registration backend, which registers the app with the maker's cloud
 * service (not rebuilt here). No registration is ever pending with it: there is no key to wait with,
 * a token refresh has nothing to update, and a registration ends at once with an error.
 */
object MfdnAppRegisterService {

    fun getRegistrationKey(): String = ""

    fun onTokenRefreshed(context: Context) = Unit

    fun startRegisterCommand(context: Context) {
        AcmRegistry.finishSetup(UnsupportedOperationException("The MFDN registration backend is not available"))
    }
}
