/*
 * Creates a session ID through the root client and returns it, or null on any failure. Every
 * failure path, and a null SID, cleans the device's box session. Canceled requests and socket
 * timeouts show a timeout error, while socket, HTTP and other errors run an ErrorTask instead. The
 * progress dialog is dismissed on every path.
 */
package de.zalriza.android.one.login

import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.task.ErrorTask
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.RequestCanceledException
import analytics.AnalyticsTracker
import de.zalriza.android.fundamentals.logger.Logger
import wj.TelbeViaClient
import java.net.SocketException
import java.net.SocketTimeoutException

private suspend fun LoginManager.webGuiUrlCoroutine(rootClient: TelbeViaClient, telbeVia: TelbeVia): String? = try {
    // A null SID is returned as it is, after logging and cleaning the session.
    rootClient.createSid(rootClient.isRemote).also { sid ->
        if (sid == null) {
            Logger.e("LoginManager", "could not create SID (= null)", Exception())
            BoxSession.cleanSession(telbeVia.uuid)
        }
    }
} catch (e: RequestCanceledException) {
    callShowTimeoutError()
    Logger.e("LoginManager", "RequestCanceledException ${e.message}", e)
    BoxSession.cleanSession(telbeVia.uuid)
    null
} catch (ste: SocketTimeoutException) {
    callShowTimeoutError()
    // Only socket timeouts are also reported to the analytics tracker.
    AnalyticsTracker.onFailure(ste)
    Logger.e("LoginManager", "SocketTimeoutException ${ste.message}", ste)
    BoxSession.cleanSession(telbeVia.uuid)
    null
} catch (e: SocketException) {
    Logger.e("LoginManager", "SocketException ${e.message}", e)
    ErrorTask(requireActivity(), telbeVia, null).executeTaskWithExecutor()
    BoxSession.cleanSession(telbeVia.uuid)
    null
} catch (e: HttpException) {
    Logger.e("LoginManager", "httpException ${e.message}", e)
    ErrorTask(requireActivity(), telbeVia, null).executeTaskWithExecutor()
    BoxSession.cleanSession(telbeVia.uuid)
    null
} catch (e: Exception) {
    Logger.e("LoginManager", "error while open web GUI ${e.message}", e)
    ErrorTask(requireActivity(), telbeVia, null).executeTaskWithExecutor()
    BoxSession.cleanSession(telbeVia.uuid)
    null
} finally {
    progressDialog?.dismiss()
}
