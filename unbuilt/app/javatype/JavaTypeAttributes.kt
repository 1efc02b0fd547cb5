/*
 * Holds the attributes that describe how a Java type is used, as an immutable data class. Its with
 * and add methods return modified copies instead of changing the receiver.
 */
package app.javatype

import app.types.KotlinTypeMarker
import app.types.TypeAttributes
import app.types.TypeUsage
import app.descriptors.TypeParameterMarker

data class JavaTypeAttributes constructor(
    override val howThisTypeIsUsed: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<TypeParameterMarker>? = null,
    override val defaultType: KotlinTypeMarker? = null,
) : TypeAttributes(howThisTypeIsUsed,visitedTypeParameters,defaultType) {
    /**
     * Returns a copy whose visited set includes typeParameter, and a null set becomes a
     * one-element set.
     */
    override fun addVisitedTypeParameter(typeParameter: TypeParameterMarker): JavaTypeAttributes {
        return copy(
            visitedTypeParameters = if(visitedTypeParameters != null) visitedTypeParameters + typeParameter
            else setOf(typeParameter)
        )
    }

    fun withIsRaw(isRaw: Boolean): JavaTypeAttributes = copy(isRaw = isRaw)

    override fun withDefaultType(defaultType: KotlinTypeMarker?): JavaTypeAttributes = copy(defaultType = defaultType)

    fun withFlexibility(flexibility: JavaTypeFlexibility): JavaTypeAttributes = copy(flexibility = flexibility)

    /**
     * visitedTypeParameters is left out of equality, so two attributes that differ only there
     * compare equal. hashCode leaves it out too, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false

        return other.defaultType == this.defaultType &&
                other.howThisTypeIsUsed == this.howThisTypeIsUsed &&
                other.flexibility == this.flexibility &&
                other.isRaw == this.isRaw &&
                other.isForAnnotationParameter == this.isForAnnotationParameter
    }

    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        // Each step adds to result rather than assigning, so it computes result * 32 + hash. For
        // example, result 1 and hash 2 gives 1 + 31 + 2 = 34.
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + if (isRaw) 1 else 0
        result += 31 * result + if (isForAnnotationParameter) 1 else 0
        return result
    }
}
