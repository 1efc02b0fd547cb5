/*
 * Shared module instance built from five empty maps and a false flag.
 */
package modules

val EmptySerializersModule: SerializersModule =
    SerializersModuleImpl(
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap(),
        false,
    )
