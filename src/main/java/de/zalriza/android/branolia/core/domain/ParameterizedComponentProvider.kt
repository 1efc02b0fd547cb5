package de.zalriza.android.branolia.core.domain

import kotlin.reflect.KClass

/**
 * Might be used to provide a ParameterizedComponent with runtime dependencies.
 */
interface ParameterizedComponentProvider {

    /**
     * Ensure that you provide the dependencies in the right order in [runtimeArguments].
     * The order must match the order of the runtime constructor parameters in the component.
     * The wiring of parameters is needed for runtime dependencies, because the
     * provider itself can only provide the dependencies known at compile-time.
     */
    fun <T: ParameterizedComponent> provide(type: KClass<T>, vararg runtimeArguments: Any?): T
}
