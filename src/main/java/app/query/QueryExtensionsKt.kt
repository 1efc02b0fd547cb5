/*
 * Infix helpers that let DBFlow queries read as select selectModel SomeModel::class whereOperator
 * condition. Each one only forwards to from, with the Java class, or to where.
 */
package app.query

import com.raizlabs.android.dbflow.sql.language.From as SelectQuery
import com.raizlabs.android.dbflow.sql.language.SQLOperator as SqlOperator
import com.raizlabs.android.dbflow.sql.language.Select as QueryScope
import com.raizlabs.android.dbflow.sql.language.Where as WhereQuery
import kotlin.reflect.KClass

infix fun <T : Any> QueryScope.selectModel(modelClass: KClass<T>): SelectQuery<T> =
    from(modelClass.java)

infix fun <T : Any> SelectQuery<T>.whereOperator(sqlOperator: SqlOperator): WhereQuery<T> =
    where(sqlOperator)
