/*
 * Checks stored credentials by requesting device info through a new client and returns true only
 * when that request completes. Every failure returns false. Network errors show a no-connection
 * toast. HTTP and SOAP errors end any pending login suspension with false and, for certain codes,
 * restart the login flow. Any other exception shows a timeout error.
 */
package de.zalriza.android.one.login

import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.android.fundamentals.logger.Logger
import wj.TelbeViaClient
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

private suspend fun LoginManager.wasLoginSuccessfulCoroutine(
    username: String?,
    password: String?,
    rootCredentials: RootCredentials,
    rootClientCallback: suspend (TelbeViaClient) -> Unit,
): Boolean {
    try {
        // A null username or password throws at the !! and ends in the generic Exception branch.
        obtainClient(username!!, password!!).let {
            it.services().getDeviceInfo().execute()
            return true
        }
    } catch (ste: SocketTimeoutException) {
        Logger.e("LoginManager", "SocketTimeoutException ${ste.message}", ste)
        callShowNoConnectionToast()
    } catch (se: SocketException) {
        Logger.e("LoginManager", "SocketException ${se.message}", se)
        callShowNoConnectionToast()
    } catch (e: HttpException) {
        Logger.e("LoginManager", e.message, e)
        loginContinuation?.takeIf { it.isActive }?.resume(false)
        // A 401 status deletes the saved credentials by rootCredentials.id and dismisses the
        // progress dialog before login starts again.
        if (e.statusCode == 401) {
            repository.deleteCredentials(rootCredentials.id)
            progressDialog?.dismiss()
            callPerformLogin(rootClientCallback = rootClientCallback)
        }
    } catch (e: SoapException) {
        Logger.e("LoginManager", e.message, e)
        loginContinuation?.takeIf { it.isActive }?.resume(false)
        @Suppress("MagicNumber")
        if (e.errorCode == "606") {
            callPerformLogin(rootClientCallback = rootClientCallback)
        }
    } catch (e: Exception) {
        Logger.e("LoginManager", "Exception ${e.message}", e)
        callShowTimeoutError()
    }
    return false
}
