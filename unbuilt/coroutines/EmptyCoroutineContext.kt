/*
 * Context holding no elements. Adding another context yields that context, every lookup finds
 * nothing, and folding returns the initial value.
 */
package coroutines

import coroutines.CoroutineContext.Element
import coroutines.CoroutineContext.Key
import java.io.Serializable

object EmptyCoroutineContext : CoroutineContext, Serializable {
    private const val serialVersionUID: Long = 0

    /**
     * Java serialization calls readResolve, so a deserialized copy is replaced by the singleton
     * and identity checks still hold.
     */
    private fun readResolve(): Any = EmptyCoroutineContext
    /** Returns [context] unchanged. */
    override fun plus(context: CoroutineContext): CoroutineContext = context
    /** Always returns `null`. */
    override fun <E : Element> get(key: Key<E>): E? = null

    /**
     * With no elements to visit, the operation is never invoked.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial

    /** Does nothing. */
    override fun minusKey(key: Key<*>): CoroutineContext = this
    /** Returns `0`. */
    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
