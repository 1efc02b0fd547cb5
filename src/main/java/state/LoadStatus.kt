package state

/**
 * How a load of stored data ended: its data came, or the store could not be read.
 */
enum class LoadStatus {
    SUCCESS,
    ERROR
}
