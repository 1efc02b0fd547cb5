/*
 * Property delegate that caches the list a DBFlow query returns; assigning to the property
 * replaces the cache directly.
 */
package app.query

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable as QueryModel

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class QueryListDelegate<T>(query: () -> QueryModel<T>) : ReadWriteProperty<Any, List<T>> {
    private val query = query
    private var cachedValue: List<T>? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): List<T> {
        // An empty result does not count as cached, so a query that finds nothing runs again on
        // every read.
        if (cachedValue.isNullOrEmpty()) {
            cachedValue = query().queryList()
        }
        return cachedValue!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<T>) {
        cachedValue = value
    }

}
