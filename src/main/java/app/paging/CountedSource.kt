package app.paging

/**
 * represents a source of values that also reports how many values it holds
 */
interface CountedSource<T> {
    val source : Sequence<T>
    /**
     * The default walks the whole sequence on every read, so each access costs O(n).
     */
    val count: Int get() = source.count()
}
