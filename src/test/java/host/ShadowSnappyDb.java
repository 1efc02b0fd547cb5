/*
 * Replaces DBImpl's native calls with an in-memory store: __open binds an instance to a sorted map
 * shared per path in a static registry, and every read, write and key query goes through open(),
 * which fails while the instance is closed. All access locks on the registry, since instances
 * opened on the same path share one map. Typed puts store boxed values that typed gets cast back,
 * and key queries slice the sorted key set by offset and limit.
 */
package host;

import com.snappydb.SnappydbException;
import com.snappydb.internal.DBImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support (Robolectric, not app code): SnappyDB's native part (libsnappydb-native, LevelDB)
 * cannot load on the JVM. This plain stand-in keeps each database's keys, sorted, in memory for
 * the run (per path, so a database opened again finds what was put); the library's own Java part
 * (Kryo serialisation, argument checks) stays. Its key iterators are not stood in for.
 */
@Implements(value = DBImpl.class, isInAndroidSdk = false)
public class ShadowSnappyDb {
    /**
     * Static, so databases outlive their instances for as long as this class is loaded.
     */
    private static final Map<String, TreeMap<String, Object>> DATABASES = new HashMap<>();
    /**
     * Null while closed; __close only drops the reference, so a later open of the same path finds
     * the same entries.
     */
    private TreeMap<String, Object> store;

    /**
     * Empty, so DBImpl's own static initializer does not run when the class loads.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __open(String path) {
        synchronized (DATABASES) {
            store = DATABASES.computeIfAbsent(path, p -> new TreeMap<>());
        }
    }

    @Implementation
    protected void __close() {
        store = null;
    }

    @Implementation
    protected void __destroy(String path) {
        synchronized (DATABASES) {
            // An instance still open keeps its map; only later opens of the path start empty.
            DATABASES.remove(path);
        }
    }

    @Implementation
    protected boolean __isOpen() {
        return store != null;
    }

    private TreeMap<String, Object> open() throws SnappydbException {
        if (store == null) {
            throw new SnappydbException("Database is not open");
        }
        return store;
    }

    private void put(String key, Object value) throws SnappydbException {
        synchronized (DATABASES) {
            open().put(key, value);
        }
    }

    private Object get(String key) throws SnappydbException {
        synchronized (DATABASES) {
            Object value = open().get(key);
            // A missing key throws, as the library reports NotFound.
            if (value == null) {
                throw new SnappydbException("Failed to get a value: NotFound: ");
            }
            return value;
        }
    }

    /**
     * Byte arrays are copied on put and again on get, so a caller changing its array changes no
     * stored value.
     */
    @Implementation protected void __put(String key, byte[] value) throws SnappydbException { put(key, value.clone()); }
    @Implementation protected void __put(String key, String value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putShort(String key, short value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putInt(String key, int value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putBoolean(String key, boolean value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putDouble(String key, double value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putFloat(String key, float value) throws SnappydbException { put(key, value); }
    @Implementation protected void __putLong(String key, long value) throws SnappydbException { put(key, value); }

    @Implementation
    protected void __del(String key) throws SnappydbException {
        synchronized (DATABASES) {
            open().remove(key);
        }
    }

    @Implementation protected byte[] __getBytes(String key) throws SnappydbException { return ((byte[]) get(key)).clone(); }
    @Implementation protected String __get(String key) throws SnappydbException { return (String) get(key); }
    /**
     * Values come back by cast, so a key read with another type than it was put with throws
     * ClassCastException: put by __putInt and read by __getLong, it fails because an Integer is
     * not a Long.
     */
    @Implementation protected short __getShort(String key) throws SnappydbException { return (Short) get(key); }
    @Implementation protected int __getInt(String key) throws SnappydbException { return (Integer) get(key); }
    @Implementation protected boolean __getBoolean(String key) throws SnappydbException { return (Boolean) get(key); }
    @Implementation protected double __getDouble(String key) throws SnappydbException { return (Double) get(key); }
    @Implementation protected long __getLong(String key) throws SnappydbException { return (Long) get(key); }
    @Implementation protected float __getFloat(String key) throws SnappydbException { return (Float) get(key); }

    @Implementation
    protected boolean __exists(String key) throws SnappydbException {
        synchronized (DATABASES) {
            return open().containsKey(key);
        }
    }

    /**
     * Offset and limit are clamped to the keys present: with 5 keys, offset 3 and limit 10 give
     * the keys at 3 and 4; offset 7 gives none.
     */
    private String[] keys(NavigableMap<String, Object> range, int offset, int limit) {
        List<String> keys = new ArrayList<>(range.keySet());
        int from = Math.min(offset, keys.size());
        int to = Math.min(keys.size(), from + limit);
        return keys.subList(from, to).toArray(new String[0]);
    }

    private NavigableMap<String, Object> prefixed(String prefix) throws SnappydbException {
        // The inclusive upper bound, the prefix followed by Character.MAX_VALUE, covers each key
        // that starts with the prefix and goes on with any lower character: for "ab", keys "ab"
        // and "abz" fall in, "ac" does not.
        return open().subMap(prefix, true, prefix + Character.MAX_VALUE, true);
    }

    @Implementation
    protected String[] __findKeys(String prefix, int offset, int limit) throws SnappydbException {
        synchronized (DATABASES) {
            return keys(prefixed(prefix), offset, limit);
        }
    }

    @Implementation
    protected int __countKeys(String prefix) throws SnappydbException {
        synchronized (DATABASES) {
            return prefixed(prefix).size();
        }
    }

    @Implementation
    protected String[] __findKeysBetween(String start, String end, int offset, int limit) throws SnappydbException {
        synchronized (DATABASES) {
            // Both ends are inclusive: start "b" and end "d" take "b", "c" and "d" but not "da",
            // which sorts after "d".
            return keys(open().subMap(start, true, end, true), offset, limit);
        }
    }

    @Implementation
    protected int __countKeysBetween(String start, String end) throws SnappydbException {
        synchronized (DATABASES) {
            // Counts the same range __findKeysBetween lists, without offset or limit.
            return open().subMap(start, true, end, true).size();
        }
    }
}
