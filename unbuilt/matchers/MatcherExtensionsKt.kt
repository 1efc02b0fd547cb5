package matchers

import B7.o_2
import C7.b_2

/**
 * Calls `i` on the receiver with the given value and returns its result unchanged.
 */
fun <T> b_2<T>.isOf(value: T): o_2 {
    return this.`i`(value)
}
