/*
 * Builds JavaTypeAttributes for this usage with default flexibility and no default type. A given
 * typeParameter starts the visited set, and otherwise that set stays null.
 */
package app.javatype

import app.types.TypeUsage
import app.descriptors.TypeParameterMarker

fun TypeUsage.create(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    typeParameter: TypeParameterMarker? = null,
): JavaTypeAttributes {
    return JavaTypeAttributes(
        this,
        isForAnnotationParameter = isForAnnotationParameter,
        isRaw = isRaw,
        visitedTypeParameters = typeParameter?.let { setOf(it) }
    )
}
