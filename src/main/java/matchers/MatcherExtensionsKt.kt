package matchers

import com.raizlabs.android.dbflow.sql.language.Operator as o_2
import com.raizlabs.android.dbflow.sql.language.property.Property as b_2

/**
 * Calls `is` on the receiver with the given value and returns its result unchanged.
 */
fun <T> b_2<T>.isOf(value: T): o_2<T> {
    return this.`is`(value)
}
