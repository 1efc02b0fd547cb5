package app.home.model

/**
 * The PRIO and LOCK actions come as enable and disable pairs.
 */
enum class DeviceAction {
    /** Enable device priority. */
    ENABLE_PRIO,
    
    /** Disable device priority. */
    DISABLE_PRIO,
    
    /** Block device access. */
    ENABLE_LOCK,
    
    /** Remove access block. */
    DISABLE_LOCK,
    
    /** Rename the device. */
    RENAME,
    
    /** Add extra online time. */
    ADD_ONLINE_TIME,
}
