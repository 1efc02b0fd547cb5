/*
 * Describes a reflective member together with its return and parameter types; checkArgumentCount
 * throws IllegalArgumentException when the array size differs from argumentCount, and isSuspend
 * defaults to false.
 */
package reflection

import java.lang.reflect.Member
import java.lang.reflect.Type

internal interface Callable2<out M : Member> {
    val returnType: Type
    val parameterTypes: List<Type>
    val member: M

    val isSuspend: Boolean get() = false

    fun checkArgumentCount(args: Array<out Any?>) {
        require(args.size == argumentCount) {
            "Callable expects $argumentCount arguments, " + "but ${args.size} were provided."
        }
    }

    fun call(args: Array<out Any?>): Any?

}
