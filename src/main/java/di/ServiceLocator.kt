package di

import kotlin.reflect.KClass
import network.BoxAvailability

/**
 * Hands out the box search host's collaborators by their type, one instance each per locator.
 */
class ServiceLocator {

    private val instances = HashMap<KClass<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(type: KClass<T>): T = instances.getOrPut(type) { create(type) } as T

    private fun create(type: KClass<*>): Any = when (type) {
        BoxAvailability::class -> BoxAvailability()
        else -> throw IllegalArgumentException("No ${type.simpleName} is provided")
    }
}
