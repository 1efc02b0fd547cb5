package app.reflect.jvm

import kotlin.jvm.functions.Function2
import Hf.K_2
import We.g0
import kotlin.jvm.internal.q
import qf.j_2

/**
 * Function reference that lets the member deserializer load a function from its proto.
 */
internal class LoadFunctionReference : q(
    2, K_2::class.java, "loadFunction", "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;", 0
), Function2<K_2, j_2, g0> {
    companion object {
        /**
         * One shared instance is enough, since the reference holds no state.
         */
        val instance = LoadFunctionReference()
    }

    /**
     * Arity 2 in the constructor matches these two parameters: p0 loads the function p1 describes.
     */
    override fun invoke(p0: K_2, p1: j_2): g0 =
        p0.s(p1)
}
