package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodelinternal.ViewModelInitializers

/**
 * [ViewModelProvider.Factory] implementation using [ViewModelInitializer].
 *
 * @param initializers - a list of [ViewModelInitializer] this factory can create a [ViewModel]
 * from.
 */
class InitializerViewModelFactory(
    vararg private val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    /**
     * Creates a [ViewModel] instance.
     *
     * @param modelClass a class of the ViewModel instance to create.
     * @param extras an extension of [CreationExtras] with all additional information required to
     * create the model.
     * @return a ViewModel instance
     */
    public override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM {
        // The Java Class is converted to a KClass, the type each ViewModelInitializer is declared
        // with. The vararg array is spread again so the initializers pass through as separate
        // arguments.
        return ViewModelInitializers.createViewModel(
            modelClass.kotlin,
            extras,
            *initializers
        )
    }
}
