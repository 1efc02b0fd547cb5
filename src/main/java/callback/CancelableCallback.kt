package callback

/**
 * This interface defines a generic callback, that can inform about a confirm-events as well as cancel-events.
 */
interface CancelableCallback {

    /**
     * Should be called, if a confirm-event occurs
     */
    fun onConfirm()

    /**
     * Should be called, if a cancel-event occurs
     */
    fun onCancel()
}
