/*
 * A thin wrapper over a SnappyDB DB. Each method passes its arguments straight to the matching DB
 * call and returns that call's result, so open state and errors are the DB's own.
 */
package comfort.adapter

import com.snappydb.DB
import com.snappydb.SnappydbException

/**
 * The NAS cache's key-value store (listings, mount points), kept in a SnappyDB database. Every
 * call may throw SnappydbException.
 */
class KeyValueDb(private val db: DB) {

    @Throws(SnappydbException::class)
    fun put(key: String, value: String) = db.put(key, value)

    @Throws(SnappydbException::class)
    fun put(key: String, value: Any) = db.put(key, value)

    @Throws(SnappydbException::class)
    fun get(key: String): String = db.get(key)

    /**
     * Reads back, as an object of the given type, a value stored with put(key, Any).
     */
    @Throws(SnappydbException::class)
    fun <T> getObject(key: String, type: Class<T>): T = db.getObject(key, type)

    @Throws(SnappydbException::class)
    fun exists(key: String): Boolean = db.exists(key)

    @Throws(SnappydbException::class)
    fun findKeys(prefix: String): Array<String> = db.findKeys(prefix)

    @Throws(SnappydbException::class)
    fun delete(key: String) = db.del(key)

    @Throws(SnappydbException::class)
    fun isOpen(): Boolean = db.isOpen

    @Throws(SnappydbException::class)
    fun close() = db.close()
}
