/*
 * Obtains a session ID from the box by answering the client's challenge, returning it, or null
 * when none comes back or any exception occurs. Each failure path logs a warning and reports a
 * failed GUI open with the TelbeVia label. Timeouts also show the box timeout error, while socket,
 * HTTP and other errors run UpdateRemoteAccessInfoTask instead.
 */
package de.zalriza.android.one.login

import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.efa.api.exceptions.HttpException
import de.zalriza.efa.api.exceptions.RequestCanceledException
import analytics.AnalyticsHelper
import app.repository.tasks.UpdateRemoteAccessInfoTask
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope

internal class LoginToWebGuiUrlCoroutine(
	private val rootClient: FritzBoxClient, private val telbeVia: TelbeVia, private val loginManager: LoginManager,
) : suspend CoroutineScope.() -> String? {
	/**
	 * The order of the catch blocks matters: SocketTimeoutException is a SocketException, so it
	 * has to be caught first to get the timeout handling, and the Exception clause comes last.
	 */
	override suspend fun invoke(scope: CoroutineScope): String? = try {
		rootClient.fetchSid(rootClient.challenge).also {
			if (it == null) {
				Logger.w("LoginManager", "could not create SID (= null)", Exception())
				LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
			}
		}
	} catch (e: RequestCanceledException) {
		loginManager.showBoxTimeoutError()
		Logger.w("LoginManager", "RequestCanceledException " + e.message, e)
		LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
		null
	} catch (e: SocketTimeoutException) {
		loginManager.showBoxTimeoutError()
		AnalyticsHelper.logException(e)
		Logger.w("LoginManager", "SocketTimeoutException " + e.message, e)
		LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
		null
	} catch (e: SocketException) {
		Logger.w("LoginManager", "SocketException " + e.message, e)
		UpdateRemoteAccessInfoTask(
			loginManager.activityChecked, telbeVia, null
		).execute()
		LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
		null
	} catch (e: HttpException) {
		Logger.w("LoginManager", "httpException " + e.message, e)
		UpdateRemoteAccessInfoTask(
			loginManager.activityChecked, telbeVia, null
		).execute()
		LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
		null
	} catch (e: Exception) {
		Logger.w("LoginManager", "error while open web GUI " + e.message, e)
		UpdateRemoteAccessInfoTask(
			loginManager.activityChecked, telbeVia, null
		).execute()
		LoginTracker.trackOpenGuiFailed(telbeVia.getLabel())
		null
	} finally {
		// Runs after success, after a null SID and after every caught failure, so the progress
		// dialog is closed in each case.
		loginManager.progressDialog?.dismiss()
	}
}
