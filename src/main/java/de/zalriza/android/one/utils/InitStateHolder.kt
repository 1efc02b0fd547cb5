package de.zalriza.android.one.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Class for tracking the current status of a one time initialization process
 */
class InitStateHolder(private val initialStatus: InitStatus = InitStatus.NOT_INITIALIZED) {
    /**
     * Held as the enum ordinal so state changes can use AtomicInteger compare-and-set.
     */
    private val status: AtomicInteger = AtomicInteger(initialStatus.ordinal)

    /**
     * this should be used with care. If a process has failed the state should be changed accordingly
     * otherwise the process does not repeat
     */
    fun startInitializing(): Boolean = status.compareAndSet(
        InitStatus.NOT_INITIALIZED.ordinal,
        InitStatus.INITIALIZING.ordinal
    )

    fun isInitialized(): Boolean = status.get() == InitStatus.INITIALIZED.ordinal

    /**
     * Sets the value without any compare, so passing NOT_INITIALIZED lets the next
     * startInitializing call succeed again.
     */
    fun setStatus(newStatus: InitStatus = InitStatus.INITIALIZED) {
        status.set(newStatus.ordinal)
    }

    enum class InitStatus {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
    }

    override fun toString(): String = InitStatus.values()[status.get()].name
}
