package matchers

import com.raizlabs.android.dbflow.sql.language.Operator
import com.raizlabs.android.dbflow.sql.language.property.Property

/**
 * Calls `is` on the receiver with the given value and returns its result unchanged.
 */
fun <T> Property<T>.isOf(value: T): Operator<T> {
    return this.`is`(value)
}
