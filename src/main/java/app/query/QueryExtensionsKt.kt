package app.query

import kotlin.reflect.KClass

infix fun <T : Any> QueryScope.selectModel(modelClass: KClass<T>): SelectQuery<T> =
    from(modelClass.java)

infix fun <T : Any> SelectQuery<T>.whereOperator(sqlOperator: SqlOperator): WhereQuery<T> =
    where(sqlOperator)
