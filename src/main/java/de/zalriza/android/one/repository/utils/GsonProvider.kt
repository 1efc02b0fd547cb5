/*
 * Holds one shared Gson instance, built on first access. It skips fields typed as ModelAdapter and
 * uses custom adapters for Date and SecureString.
 */
package de.zalriza.android.one.repository.utils

import com.raizlabs.android.dbflow.structure.ModelAdapter
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.zalriza.android.one.database.models.SecureString
import de.zalriza.android.one.repository.utils.serialization.DateTypeAdapter
import de.zalriza.android.one.serialization.SecureStringAdapter
import java.util.Date

object GsonProvider {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first callers all receive the same
     * instance.
     */
    private val gsonLazy = lazy { createGson() }
    val gson: Gson get() = gsonLazy.value

    private fun createGson(): Gson {
        return GsonBuilder()
            .setExclusionStrategies(FieldExclusionStrategy())
            .registerTypeAdapter(Date::class.java, DateTypeAdapter())
            .registerTypeAdapter(SecureString::class.java, SecureStringAdapter())
            .create()
    }

    private class FieldExclusionStrategy internal constructor() : ExclusionStrategy {
        /**
         * The comparison is by equality, so a field typed as a ModelAdapter subclass is still
         * serialized.
         */
        override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
            // Skips fields whose declared class is ModelAdapter's class. No class is ever skipped.
            return fieldAttributes.declaredClass == ModelAdapter::class.java
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }
}
