package app.converter

import de.zalriza.android.fundamentals.logger.Logger
import java.net.URI
import com.raizlabs.android.dbflow.converter.TypeConverter

class UriConverter : TypeConverter<String, URI>() {
    /**
     * Null becomes an empty string.
     */
    override fun getDBValue(model: URI?): String {
        return model?.toString() ?: ""
    }

    /**
     * Maps [data] to internal model representation.
     */
    override fun getModelValue(data: String?): URI? {
        return try {
            // Null or empty input maps to null; malformed input throws here and is mapped to null.
            if (data.isNullOrEmpty()) null else URI.create(data)
        } catch (e: Exception) {
            Logger.warn("Error while creating URI from $data")

            null
        }
    }
}
