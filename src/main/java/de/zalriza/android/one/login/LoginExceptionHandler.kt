package de.zalriza.android.one.login

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * An exception handler that re-throws all exceptions that were handled in a coroutine context.
 */
class LoginExceptionHandler(handler: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(handler),
	CoroutineExceptionHandler {
	/**
	 * Nothing is swallowed: every exception passed to this handler is thrown again.
	 */
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		throw exception
	}
}
