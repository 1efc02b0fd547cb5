/*
 * Sealed base that yields a serializer from type-argument serializers, or null.
 */
package modules

import serialization.Serializer

sealed class SerializerProvider {
    abstract fun getSerializer(typeArgumentsSerializers: List<Serializer<*>>): Serializer<*>?
}
