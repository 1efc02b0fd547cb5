package app.reflect.jvm

import Oe.b_2
import Oe.g_2
import Oe.h_2
import Oe.l_2
import Re.j1_2
import java.lang.reflect.AccessibleObject

/**
 * Checks if the given callable is accessible:
 * - for properties and their accessors, the backing field and the accessor methods are checked
 * - for functions, the java method, the member of the default caller and the java constructor are checked
 * - any other callable is rejected
 *
 * A field, method or constructor that is missing counts as accessible.
 */
val b_2<*>.isCallableAccessible: Boolean
    get() = when (this) {
        is h_2<*> -> {
            (fromJavaField?.isAccessible != false) && (fromJavaGetter?.isAccessible != false) && (fromJavaSetter?.isAccessible != false)
        }
        is l_2<*> -> {
            (fromJavaField?.isAccessible != false) && (fromJavaGetter?.isAccessible != false)
        }
        is l_2.b_2<*> -> {
            (c().fromJavaField?.isAccessible != false) && (fromJavaMethod?.isAccessible != false)
        }
        is h_2.a_2<*> -> {
            (c().fromJavaField?.isAccessible != false) && (fromJavaMethod?.isAccessible != false)
        }
        is g_2<*> -> {
            (fromJavaMethod?.isAccessible != false) && ((j1_2.b(this)?.M()?.l() as? AccessibleObject)?.isAccessible != false) && (fromJavaConstructor?.isAccessible != false)
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
    }
