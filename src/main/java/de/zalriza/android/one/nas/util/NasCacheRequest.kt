/*
 * Cache request for one path in which a null path becomes SEPARATOR, the root; the two-argument
 * form leaves shallow false, and typeName labels it in toString.
 */
package de.zalriza.android.one.nas.util

class NasCacheRequest : NasCacheRequestBase {

    constructor(path: String?, priority: Boolean) : super(path ?: SEPARATOR, priority)

    constructor(path: String?, priority: Boolean, shallow: Boolean)
            : super(path ?: SEPARATOR, priority, shallow)


    override val typeName: String
        get() = "NasCacheRequest"
}
