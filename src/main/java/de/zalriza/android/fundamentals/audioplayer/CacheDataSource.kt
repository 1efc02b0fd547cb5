package de.zalriza.android.fundamentals.audioplayer

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * A decorator for the library's cache data source that adjusts the flags of every opened request.
 */
class CacheDataSource(private val cacheDataSource: com.google.android.exoplayer2.upstream.cache.CacheDataSource) :
    DataSource {

    /**
     * The request is copied with only bit 2 of its flags cleared; all other fields stay. Example:
     * flags 7 become 5, and flags 2 become 0.
     */
    override fun open(dataSpec: DataSpec): Long {
        // clear flag 2 of the request before it is passed to the wrapped data source
        return cacheDataSource.open(
            dataSpec.buildUpon().setFlags(dataSpec.flags and 2.inv())
                .build()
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

    override fun getUri(): Uri? {
        return cacheDataSource.uri
    }

    override fun addTransferListener(transferListener: TransferListener) {
        cacheDataSource.addTransferListener(transferListener)
    }

    class CacheDataSourceFactory(
        private val cacheDataSourceFactory: com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory
    ) : DataSource.Factory {

        /**
         * Each call wraps a fresh instance from the library factory, so decorated sources are
         * never shared.
         */
        override fun createDataSource(): DataSource {
            return CacheDataSource(cacheDataSourceFactory.createDataSource())
        }

    }

}
