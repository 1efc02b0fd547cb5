package app.viewmodel

/**
 * Изменяемые [CreationExtras].
 */
class MutableCreationExtras(initialExtras: Map<CreationExtras.Key<*>, Any?>) :
    CreationExtras() {
    /**
     * 从另一个 [CreationExtras] 创建 [MutableCreationExtras]。
     * @param initialExtras - 复制到新 [MutableCreationExtras] 中的初始值。
     */
    constructor(initialExtras: CreationExtras = CreationExtras.Empty) : this(initialExtras.extras)

    init {
        // Entries are copied into this instance's own map, so later set calls don't change the
        // source extras.
        extras += initialExtras
    }

    /**
     * The cast is unchecked. Types match for entries stored through set, whose key fixes the value
     * type.
     */
    override operator fun <T> get(key: Key<T>): T? = extras[key] as T?

    /**
     * 将 [key] 对应的值设为 [t]，覆盖已有的值。
     */
    operator fun <T> set(key: Key<T>, t: T) {
        extras[key] = t
    }
}
