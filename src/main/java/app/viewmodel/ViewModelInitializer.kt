package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * Helper structure to persist [initializer] for its related [clazz].
 *
 * @param T - type of [ViewModel] this initializer can produce.
 * @param clazz - class instance of the [T] type.
 * @param initializer - callback used to create a [ViewModel] instance of the given [T] type.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: KClass<T>,
    val initializer: CreationExtras.() -> T
)
