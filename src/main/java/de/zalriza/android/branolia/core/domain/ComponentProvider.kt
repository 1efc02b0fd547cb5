package de.zalriza.android.branolia.core.domain

import kotlin.reflect.KClass

/**
 * Might be used to provide simple domain objects ([DomainObject]) with no need for additional dependencies.
 */
interface ComponentProvider {
    /**
     * Returns an instance of the requested domain object type.
     */
    fun <T : DomainObject> provide(type: KClass<T>): T
}
