package coroutines

import coroutines.CoroutineContext.Element
import coroutines.CoroutineContext.Key

interface ContinuationInterceptor : Element {
    /**
     * The key that defines *the* context interceptor.
     */
    companion object KEY : Key<ContinuationInterceptor>

    /**
     * Returns a continuation that wraps the original [continuation], thus intercepting all resumptions.
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Invoked for the [Continuation] instance returned by [interceptContinuation].
     *
     * The implementation should release any resources associated with this continuation.
     */
    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * A polymorphic key matches when this interceptor's key is its root or itself and the safe
     * cast succeeds; otherwise null.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun <E : Element> get(key: Key<E>): E? {
        if (key is AbstractContextKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKeyOf(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (ContinuationInterceptor === key) this as E else null
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        if (key is AbstractContextKey<*, *>) {
            // Mirrors get: only a matching polymorphic key whose cast succeeds removes this
            // element, leaving the empty context.
            return if (key.isSubKeyOf(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        return if (ContinuationInterceptor === key) EmptyCoroutineContext else this
    }
}
