package lazy

class SafeLazy<T : Any, A>(
    creator: (A) -> T
) {
    /**
     * Volatile so the unlocked first read in get sees a value that another thread stored inside
     * the lock.
     */
    @Volatile
    private var value: T? = null

    private var initializer: ((A) -> T)? = creator

    /**
     * Only the first creating call's arg is used; later calls return the stored value whatever arg
     * they pass.
     */
    fun get(arg: A): T {
        return value ?: synchronized(this) {

            // another thread may have stored the value before this one entered the block;
            // otherwise create it once, store it and release the initializer
            return value ?: with(initializer!!) {
                this(arg)
            }.also { storedValue ->
                value = storedValue
                initializer = null
            }
        }
    }
}
