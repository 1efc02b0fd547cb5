/*
 * Tree variant of the cache request: always normal priority and not shallow, a null path means the
 * root, and isTree returns true.
 */
package de.zalriza.android.one.nas.util

class NasCacheTreeRequest(path: String?) : NasCacheRequestBase(path ?: SEPARATOR, false) {

    override val typeName: String
        get() = "NasCacheTreeRequest"

    override fun isTree(): Boolean {
        return true
    }
}
