/*
 * Lets a key stand for a subtype of elements registered under a base key; isSubKeyOf matches this
 * key itself or the root base key.
 */
package coroutines

import coroutines.CoroutineContext.Element
import coroutines.CoroutineContext.Key

abstract class AbstractContextKey<B : Element, E : B>(baseKey: Key<B>,
                                                      private val safeCast: (Element) -> E?) : Key<E> {
    /**
     * Nested keys collapse to the first plain base, so a key based on K2, itself based on plain
     * K1, stores K1.
     */
    private val topmostKey: Key<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.topmostKey else baseKey

    fun isSubKeyOf(key: Key<*>): Boolean {
        return key === this || topmostKey === key
    }

    fun tryCast(element: Element): E? {
        return safeCast(element)
    }

}
