package de.zalriza.android.fundamentals.audioplayer

/**
 * Holds a value that is created from the given argument on first access;
 * later calls return the same value, creation is synchronized.
 */
open class LazyValue<T: Any, A>(creator: (A) -> T) {

    @Volatile
    private var value: T? = null
    private var creator: ((A) -> T)? = creator

    operator fun get(arg: A): T {
        // Checked again inside the lock, and creator is dropped after first use so whatever it
        // captured can be released.
        return value ?: synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                creator = null
            }
        }
    }

}
