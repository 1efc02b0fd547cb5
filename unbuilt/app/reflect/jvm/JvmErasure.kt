package app.reflect.jvm

import Oe.c_2
import Oe.e_2
import Oe.p_2
import Oe.q
import Re.U0_2
import Re.Y0_2
import We.f_2
import kotlin.collections.firstOrNull
import kotlin.jvm.internal.P_2

/**
 * Returns the class this classifier erases to on the JVM: a class stands for itself, a type parameter erases to
 * its first upper bound that is neither an interface nor an annotation class, else to its first upper bound,
 * else to [Any].
 */
fun erasureOfClassifier(classifier: e_2): c_2<*> =
    when (classifier) {
        is c_2<*> -> classifier
        is q -> {
            var firstOrNull: p_2? = null
            val upperBounds = classifier.upperBounds
            for (next in upperBounds) {
                // Only bounds whose classifier is a class descriptor give a value. A
                // type-parameter bound gives null and is passed over here.
                val kotlinClass =
                    ((next as U0_2).o().P0()
                        .r() as? We.e_2)
                // A class bound wins over interface bounds, because that is what the type
                // parameter erases to.
                if (kotlinClass != null && kotlinClass.i() !== f_2.INTERFACE && kotlinClass.i() !== f_2.ANNOTATION_CLASS) {
                    firstOrNull = next
                    break
                }
            }
            // With no class bound, the first bound is used, even an interface.
            if (firstOrNull == null) {
                firstOrNull = upperBounds.firstOrNull()
            }
            // The erasure of a type-parameter bound recurses, so T : U erases as U does. No bounds
            // erase to Any.
            firstOrNull?.let { it.jvmErasure } ?: P_2.b(Any::class.java)
        }
        else -> throw Y0_2("Cannot calculate JVM erasure for type: $classifier")
    }

/**
 * Returns a [KClass] object that represents the runtime class of this type.
 */
val p_2.jvmErasure: c_2<*>
    get() = a()?.let { erasureOfClassifier(it) }
        ?: throw Y0_2("Cannot calculate JVM erasure for type: $this")
