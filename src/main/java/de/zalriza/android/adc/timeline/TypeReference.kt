/*
 * Reads the type argument a concrete subclass passes via its generic superclass.
 */
package de.zalriza.android.adc.timeline

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class TypeReference<T> {

    val typeArgument: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first()
}
