/*
 * Base class for a map-backed holder of typed keys and values; subclasses decide how get reads the
 * map, and Empty always returns null. Equality and hashing use only the extras map, so Empty
 * equals any instance whose map is empty.
 */
package app.viewmodel

/**
 * 创建自定义工厂时使用的额外信息。 <br></br>
 * 实现为 [MutableCreationExtras] 或 [CreationExtras.Empty]。
 */
abstract class CreationExtras internal constructor() {
    /**
     * 用于从 [CreationExtras] 中取值的键。
     */
    interface Key<T>

    /**
     * 存放键及其对应值的映射。
     */
    internal val extras = mutableMapOf<Key<*>, Any?>()

    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * 不含任何值的空 [CreationExtras]。
     */
    object Empty : CreationExtras() {
        override operator fun <T> get(key: Key<T>): T? = null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CreationExtras) {
            return false
        }
        return extras == other.extras
    }

    override fun hashCode(): Int {
        return extras.hashCode()
    }

    override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }

    companion object
}
