/*
 * Describes the parameterized type AcmMessage<X> at runtime, so Gson can deserialize an envelope
 * whose payload class is known only as a Class value.
 */
package app.network2

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class GenericTypeToken<X>(private val clz: Class<X>) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> {
        val types = arrayOfNulls<Type>(1)
        types [0] = clz
        return types as Array<Type>
    }

    override fun getOwnerType(): Type? {
        return null
    }

    /**
     * The raw type is always AcmMessage, and the single type argument is clz.
     */
    override fun getRawType(): Type {
        return AcmMessage::class.java
    }

}
