/*
 * Gson exclusion strategy that keeps every class but drops any field declared directly on DBFlow's
 * ModelAdapter.
 */
package de.zalriza.android.one.repository

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.raizlabs.android.dbflow.structure.ModelAdapter

class GsonExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
        // Only the declaring class is compared, so a field inherited from ModelAdapter but
        // declared on a subclass is still serialized.
        return fieldAttributes.declaringClass == ModelAdapter::class.java
    }
}
