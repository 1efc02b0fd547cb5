/*
 * Base for context elements whose key is fixed once, in the constructor.
 */
package coroutines

import coroutines.CoroutineContext.Element
import coroutines.CoroutineContext.Key

abstract class AbstractContextElement : Element {

    override val key: Key<*>

    constructor(key: Key<*>) {
        this.key = key
    }
}
