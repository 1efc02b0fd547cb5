package coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Creates a new coroutine with receiver type [R] and result type [T] without starting it.
 * To start executing the created coroutine, invoke [resumeWith] on the returned [Continuation] instance.
 */
fun <R, T> (suspend R.() -> T).createCoroutine(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> =
        SafeContinuation(createCoroutineUnintercepted(receiver, completion).intercepted(), COROUTINE_SUSPENDED)

/**
 * Starts coroutine with receiver type [R] and result type [T].
 * This function creates a new coroutine using the specified [completion]
 * and immediately invokes [resumeWith] on resulting continuation instance.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // Runs at once with Unit through the interceptor from the completion's context, with no
    // SafeContinuation wrapper as createCoroutine adds, so resumption is not guarded.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
}
