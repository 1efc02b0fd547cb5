package de.zalriza.android.fundamentals.audioplayer

import android.net.Uri

/**
 * A decorator for the library's cache data source that adjusts the flags of every opened request.
 */
class CacheDataSource(private val cacheDataSource: com.google.android.exoplayer2.upstream.cache.a_2) :
    com.google.android.exoplayer2.upstream.a_2 {

    /**
     * The request is copied with only bit 2 of its flags cleared; all other fields stay. Example:
     * flags 7 become 5, and flags 2 become 0.
     */
    override fun a(dataSpec: Q4.k_2): Long {
        // clear flag 2 of the request before it is passed to the wrapped data source
        return cacheDataSource.a(
            dataSpec.a().b(dataSpec.j and 2.inv())
                .a()
        )
    }

    /**
     * The remaining calls pass straight through to the wrapped source.
     */
    override fun close() {
        return cacheDataSource.close()
    }

    override fun read(target: ByteArray, offset: Int, length: Int): Int {
        return cacheDataSource.read(target, offset, length)
    }

    override fun v(): Uri? {
        return cacheDataSource.v()
    }

    override fun x(transferListener: Q4.x_2) {
        cacheDataSource.x(transferListener)
    }

    class CacheDataSourceFactory(
        private val cacheDataSourceFactory: com.google.android.exoplayer2.upstream.cache.a_2.c_2
    ) : com.google.android.exoplayer2.upstream.a_2.a_3 {

        /**
         * Each call wraps a fresh instance from the library factory, so decorated sources are
         * never shared.
         */
        override fun e(): com.google.android.exoplayer2.upstream.a_2 {
            return CacheDataSource(cacheDataSourceFactory.e())
        }

    }

}
