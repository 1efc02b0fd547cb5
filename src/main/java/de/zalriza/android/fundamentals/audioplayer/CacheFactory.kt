package de.zalriza.android.fundamentals.audioplayer

import android.content.Context
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import de.zalriza.android.fundamentals.logger.Logger
import java.io.File

/**
 * Factory and wrapper for the [Cache] instance used by the [CachedAudioPlayer].
 * A single instance is shared by all player instances.
 */
class CacheFactory private constructor(context: Context) {

    /**
     * The constructor is private, so all callers share the instance through the companion.
     */
    companion object CacheFactoryCompanion : LazyValue<CacheFactory, Context>(::CacheFactory)

    // the cache database instance
    private val cache: Cache? = try {
        /**
         * Files are kept in "messages" under the app cache dir. The size passed is 10 * 1024 *
         * 1024 = 10485760 bytes.
         */
        SimpleCache(
            File(context.cacheDir, "messages"),
            LeastRecentlyUsedCacheEvictor(10L * 1024 * 1024),
            null,
            null,
            false,
            false
        ).also {
            it.checkInitialization()
        }
    } catch (e: Exception) {
        // On any failure [cache] stays null. Players then run uncached and the remove methods do
        // nothing.
        Logger.exception("ExoPlayerFilesCacheFactory", "Failed to init exo player cache. Messages are not cached.", e)
        null
    }

    /**
     * Removes all resources from the cache.
     */
    fun removeAllKeys() {
        // Keys are removed one at a time. A null key set removes nothing.
        cache?.apply { keys?.forEach { removeResource(it) } }
    }

    /**
     * Return the cache instance for the player to use it itself while it is playing.
     */
    fun getCache(): Cache? = cache

    /**
     * Removes all keys belonging to the given boxId.
     *
     * @param boxId the boxId whose keys should be removed.
     */
    fun removeBoxEntries(boxId: String) {
        // The timestamp 0 is irrelevant because only the box prefix is compared. An empty boxId
        // throws from the key factory.
        BoxCacheKeyFactory(boxId, 0).let { keyFactory ->
            cache?.apply { keys?.filter { keyFactory.belongsToBox(it) }?.forEach { removeResource(it) } }
        }
    }
}
