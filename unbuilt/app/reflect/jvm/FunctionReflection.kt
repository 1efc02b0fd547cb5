package app.reflect.jvm

import Oe.g_2
import Re.i0_2
import Re.j1_2
import Re.k_2
import uf.h_2
import kotlin.Function

/**
 * Returns the function that this compiled lambda stands for, read from the Kotlin metadata of its class,
 * or `null` if the class has no metadata or no function data.
 */
fun <R> Function<R>.lambdaToKFunction(): g_2<R>? {
    val function = this.javaClass
    // A class without Kotlin metadata, such as a Java lambda, yields null.
    val metadata = function.getAnnotation(Metadata::class.java) ?: return null
    // Empty data1 carries no function proto, so there is nothing to rebuild.
    val functionNamesAndTypes = metadata.data1.let { if (it.size == 0) null else it }
        ?: return null
    // data1 holds the function proto. Its names are resolved against the strings in data2.
    val resolverAndFunction = h_2.j(functionNamesAndTypes, metadata.data2)
    val nameResolver = resolverAndFunction.a()
    val functionFromProto = resolverAndFunction.b()
    val metadataVersion = sf.c_2(metadata.metadataVersion, (metadata.extraInt and 8) != 0)
    @Suppress("UNCHECKED_CAST")
    return i0_2(k_2.s, j1_2.h(
        function, functionFromProto, nameResolver, sf.h_2(functionFromProto.r0()),
        metadataVersion, LoadFunctionReference.instance
    )) as g_2<R>
}
