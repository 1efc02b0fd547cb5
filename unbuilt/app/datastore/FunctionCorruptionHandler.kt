/*
 * Recovers from corrupted data by using whatever the supplied function builds from the exception
 * as the replacement value.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class FunctionCorruptionHandler<T>(private val produceNewData: (CorruptionException) -> T) :
    CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T = produceNewData(ex)
}
