package app.query

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable as QueryModel

/**
 * Creates a delegate for the list of models of the given query.
 *
 * The list is loaded when it is accessed for the first time
 * and whenever the current list is empty.
 */
fun <T> createQueryDelegate(query: () -> QueryModel<T>): QueryListDelegate<T> {
    return QueryListDelegate(query)
}
