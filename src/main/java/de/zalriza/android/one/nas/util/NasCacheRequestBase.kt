/*
 * Holds one cache request: a path, a priority flag and a shallow flag, all fixed at construction.
 * toString prints typeName, so subclasses that override it identify themselves, and isTree lets
 * NasCacheTreeRequest mark itself without a type check.
 */
package de.zalriza.android.one.nas.util

import java.io.File

open class NasCacheRequestBase {
    val path: String
    val highPriority: Boolean
    val shallow: Boolean

    constructor(path: String, isHighPriority: Boolean) {
        this.path = path
        this.highPriority = isHighPriority
        this.shallow = false
    }

    constructor(path: String, isHighPriority: Boolean, shallow: Boolean) {
        this.path = path
        this.highPriority = isHighPriority
        this.shallow = shallow
    }

    open val typeName: String
        get() = "NasCacheRequestBase"

    fun isHighPriority(): Boolean = highPriority

    open fun isTree(): Boolean {
        return false
    }

    override fun toString(): String {
        // The shallow flag is not printed, so two requests differing only in it log alike.
        return "$typeName: path=$path, prio=$highPriority"
    }

    companion object {
        @JvmField
        val SEPARATOR = File.separatorChar.toString()
    }
}
