/*
 * Abstract mutable set of map entries whose contains and remove hand off to subclass hooks;
 * removeElement accepts entries with keys and values of any type.
 */
package app.collections2

/**
 * 用于Map.entry集合的Set抽象实现
 *
 * 子类实现查/删元素的方法
 *
 */
public abstract class MapEntrySet<E : kotlin.collections.Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    abstract fun containsElement(element: Map.Entry<K, V>): Boolean
    abstract fun removeElement(element: Map.Entry<*, *>): Boolean
    final override fun contains(element: E): Boolean {
        return containsElement(element)
    }

    final override fun remove(element: E): Boolean {
        return removeElement(element)
    }
}
