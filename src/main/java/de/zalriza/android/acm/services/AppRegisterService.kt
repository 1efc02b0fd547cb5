/*
 * Fetches the Firebase messaging token on the calling thread, waiting at most 40 seconds, passes
 * the success or failure to the caller's callback, and then blocks until the Job that callback
 * returned has completed.
 */
package de.zalriza.android.acm.services

import app.acm2.AcmRegistry
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Returns null when onComplete returns no Job, and otherwise the outcome of joining that Job; join
 * does not rethrow the Job's own failure, so a failed Job still gives a successful Result.
 */
fun runBlockingWithToken(logTag: String, onComplete: (Result<String>) -> Job?): Result<Unit>? {
    val job = try {
        // Tasks.await blocks and must not run on the main thread; any exception other than the
        // three caught below escapes without calling onComplete.
        val token = Tasks.await(FirebaseMessaging.getInstance().token, 40, TimeUnit.SECONDS)
        AcmRegistry.callbacks.config.debug(logTag, "firebase token ok")
        onComplete(Result.success(token))

    } catch (e: ExecutionException) {
        AcmRegistry.callbacks.config.error(logTag, "Failed to obtain firebase token", e)
        onComplete(Result.failure(e))
    } catch (e: InterruptedException) {
        AcmRegistry.callbacks.config.error(logTag, "Failed to obtain firebase token (interrupted)", e)
        onComplete(Result.failure(e))
    } catch (e: TimeoutException) {
        AcmRegistry.callbacks.config.error(logTag, "Failed to obtain firebase token (timeout)", e)
        onComplete(Result.failure(e))
    }

    // wait for the started job to finish
    return job?.let {
        runBlocking {
            runCatching { it.join() }
        }
    }
}
