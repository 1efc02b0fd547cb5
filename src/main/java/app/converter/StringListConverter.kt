package app.converter

import com.raizlabs.android.dbflow.converter.TypeConverter

/**
 * TypeConverter to save string lists into a column as a single string, by joining them with comma.
 */
class StringListConverter : TypeConverter<String, List<String>>() {
    override fun getDBValue(model: List<String>?): String? {
        // Null and empty lists both become null, and ["a","b"] becomes "a,b".
        return if (model.isNullOrEmpty()) {
            null
        } else {
            model.joinToString(",")
        }
    }

    /**
     * Splits a given data string by comma and returns a list of items.
     */
    override fun getModelValue(data: String?): List<String>? {
        // Null or empty input gives null, never an empty list.
        return if (data.isNullOrEmpty())
            null
        else
            data.split(",").toMutableList()
    }

    companion object
}
