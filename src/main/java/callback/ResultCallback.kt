package callback

/**
 * Defines a generic callback method to handle operation results.
 */
interface ResultCallback<Result, UpdateInfoResult> {
    /**
     * Called, if an operation succeeds
     */
    fun onSuccess(data: Result)

    /**
     * Called, if an operation succeeds and provides additional data relevant for updating the UI
     */
    fun onSuccessWithInfo(data: Result, updateInfo: UpdateInfoResult)

    /**
     * Called, if an operation fails
     */
    fun onError(error: Exception)
}
