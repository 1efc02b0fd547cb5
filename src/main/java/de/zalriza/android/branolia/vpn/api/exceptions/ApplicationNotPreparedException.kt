/*
 * VPN exception built from an ApplicationNotPreparedError, carrying that error's message as its
 * own.
 */
package de.zalriza.android.branolia.vpn.api.exceptions

import de.zalriza.android.util.vpn.ApplicationNotPreparedError

class ApplicationNotPreparedException(message: String) : VpnException(message) {
    companion object {
        /**
         * The only thing taken from the error is its message text.
         */
        fun create(error: ApplicationNotPreparedError): ApplicationNotPreparedException {
            return ApplicationNotPreparedException(error.message)
        }
    }
}
