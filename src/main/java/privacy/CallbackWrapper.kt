package privacy

/**
 * Used to wrap callbacks
 */
class CallbackWrapper(val callback: () -> Unit)
