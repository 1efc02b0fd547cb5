package homescreen

/**
 * Point at which a device request is considered finished
 */
enum class LoadSource {
    /**
     * The request counts as finished once the cache load is done.
     */
    AFTER_LOADING_FROM_CACHE,

    AFTER_LOADING_FROM_NETWORK
}
