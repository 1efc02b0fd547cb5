/*
 * Adds extension lookups to protobuf-lite extendable messages that return null when data is
 * absent. A singular extension is read only when hasExtension reports it set, and a repeated
 * element only when the index is below that extension's element count.
 */
package app.metadata.version

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

inline fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, T>
): T? {
    return if (this.hasExtension(extension)) this.getExtension(extension) else null
}

inline fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getRepeatedExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>, index: Int
): T? {
    return if (index < this.getExtensionCount(extension)) this.getExtension(extension, index) else null
}
