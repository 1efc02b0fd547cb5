package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import viewmodelinternal.ViewModelInitializers
import viewmodelinternal.displayName

/**
 * Builder for a [ViewModelProvider.Factory] providing a functional way to instantiate a
 * [ViewModel] instance in each of the single [addInitializer] statements.
 */
class InitializerBuilder {
    /**
     * Keyed by class, so each ViewModel type has at most one initializer. mutableMapOf keeps
     * insertion order for the values handed to build.
     */
    private val initializers = mutableMapOf<KClass<*>, ViewModelInitializer<*>>()

    /**
     * Adds a [clazz] and its corresponding [initializer] block to create a [ViewModel]
     * instance.
     * @param clazz - class of the [ViewModel] this factory can create.
     * @param initializer - lambda block called when [ViewModelProvider] requests the [ViewModel].
     *
     * @throws IllegalArgumentException if the [clazz] was already added to the [InitializerBuilder].
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        // A second registration for the same class fails here instead of silently replacing the
        // first initializer.
        require(!initializers.containsKey(clazz)) {
            "A `initializer` with the same `clazz` has already been added: ${clazz.displayName()}."
        }
        initializers[clazz] = ViewModelInitializer(clazz, initializer)
    }

    /**
     * Creates [ViewModelProvider.Factory] with all initializers added via [addInitializer].
     *
     * @return a [ViewModelProvider.Factory] which creates [ViewModel] instances using given
     * [initializers].
     */
    fun build(): ViewModelProvider.Factory {
        return ViewModelInitializers.createFactory(initializers.values)
    }
}
