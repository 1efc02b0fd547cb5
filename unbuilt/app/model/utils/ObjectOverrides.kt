/*
 * Recognises toString, hashCode and equals overrides in external classes by name and parameter
 * shape.
 */
package app.model.utils

private fun MethodDescriptor.hasObjectParameterType(): Boolean {
    val parameter = parameters.singleOrNull()
    val type = parameter?.type as? FunctionDescriptor ?: return false
    val owner = type.owner as? ClassifierDescriptor

    return owner?.ownClassId?.asString() == "java.lang.Object"
}

private fun MethodDescriptor.isObjectMethodSignature() =
    when (name.asString()) {
        "toString", "hashCode" -> parameters.isEmpty()
        "equals" -> hasObjectParameterType()
        else -> false
    }

/**
 * Both conditions must hold: an external containing class and a matching signature.
 */
fun ContainerDescriptor.isObjectOverride() = containingClass.isExternal && this is MethodDescriptor && isObjectMethodSignature()
