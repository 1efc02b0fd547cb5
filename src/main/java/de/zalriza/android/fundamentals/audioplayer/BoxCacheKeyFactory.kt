package de.zalriza.android.fundamentals.audioplayer

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory

/**
 * Creates cache keys from the box, the path of the requested resource and the call timestamp.
 * It supports several boxes. So each requested file of each box can be cached individually.
 */
class BoxCacheKeyFactory(boxId: String, callTimestamp: Long) : CacheKeyFactory {

    private val boxPrefix: String
    private val timestampSuffix: String

    init {
        // Fails with IllegalStateException for an empty boxId.
        check(boxId.isNotEmpty())
        // Example: boxId hash 12345, path hash 678 and timestamp 1000 give the key
        // "12345_678_1000".
        boxPrefix = "${boxId.hashCode()}_"
        timestampSuffix = "_$callTimestamp"
    }

    override fun buildCacheKey(dataSpec: DataSpec): String {
        val key = dataSpec.key
        // A key already set on the request is returned as is. It carries no box prefix unless the
        // caller built one.
        if (!key.isNullOrEmpty()) {
            return key
        }
        val path = dataSpec.uri.path
        if (!path.isNullOrEmpty()) {
            return boxPrefix + path.hashCode() + timestampSuffix
        }
        throw IllegalArgumentException("path of resource must not be null or empty")
    }

    /**
     * Only the prefix is compared, so the timestamp given to the constructor does not matter here.
     */
    fun belongsToBox(key: String): Boolean {
        return key.startsWith(boxPrefix)
    }

}
