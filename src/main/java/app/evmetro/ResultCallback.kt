/*
 * Contract for reporting either a result or an exception, plus a cancellation query.
 */
package app.evmetro

interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(exception: java.lang.Exception)

    fun isCancelled(): Boolean
}
