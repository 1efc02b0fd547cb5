package app.reflect.jvm

import Oe.g_2
import Oe.h_2
import Oe.l_2
import Oe.p_2
import Oe.v_2
import Re.U0_2
import Re.j1_2
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Returns a [Constructor] instance which corresponds to the constructor represented by this callable, or `null`
 * if this callable does not represent a constructor.
 */
val <T> g_2<T>.fromJavaConstructor: Constructor<T>?
    @Suppress("UNCHECKED_CAST")
    get() = j1_2.b(this)?.K()?.l() as? Constructor<T>

/**
 * Returns a [Field] instance which corresponds to the backing field of this property, or `null` if this property
 * does not have a backing field.
 */
val l_2<*>.fromJavaField: Field?
    get() = j1_2.d(this)?.c0()

/**
 * Returns a [Method] instance which corresponds to the getter of this property, or `null` if this property
 * does not have a getter.
 */
val l_2<*>.fromJavaGetter: Method?
    get() = d().fromJavaMethod

/**
 * Returns a [Method] instance which corresponds to the function represented by this callable, or `null`
 * if this callable does not represent a function.
 */
val g_2<*>.fromJavaMethod: Method?
    get() = j1_2.b(this)?.K()?.l() as? Method

/**
 * Returns a [Method] instance which corresponds to the setter of this mutable property,
 * or `null` if this property does not have a setter.
 */
val h_2<*>.fromJavaSetter: Method?
    get() = h().fromJavaMethod

/**
 * Returns the Java type this type carries, or computes one when it carries none.
 */
fun p_2.toJavaType(): Type =
    (this as U0_2).d()
        ?: v_2.f(this)
