/*
 * Sealed serializer lookup: polymorphic lookups by base class plus either a value or a serialized
 * class name, and contextual lookups by class with optional type-argument serializers. Every
 * lookup returns a nullable result.
 */
package modules

import serialization.DeserializationStrategy
import serialization.SerializationStrategy
import serialization.Serializer
import kotlin.reflect.KClass

sealed class SerializersModule {
    abstract fun isEmpty(): Boolean
    abstract fun <T : Any> getPolymorphicSerializer(baseClass: KClass<in T>, value: T): SerializationStrategy<T>?
    abstract fun <T : Any> getPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>?

    abstract fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<Serializer<*>> = emptyList()): Serializer<T>?
}
