package de.zalriza.android.util.vpn

/**
 * Callback that receives either a result or an exception.
 */
interface ResultCallback<T> {
    fun onSuccess(result: T)
    /**
     * Takes Exception, not Throwable, so Errors cannot be passed here.
     */
    fun onFailure(exception: Exception)
}
