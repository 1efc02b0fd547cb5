/*
 * Runs home screen setup by delegating to the login use case. The view model gets that use case
 * from its provider, passing the Initializer along, and setup forwards the Context to login. The
 * factory builds the view model from a ComponentProvider wrapped in UseCaseFactoryImpl.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import android.content.Context
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.Initializer
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.homescreen.domain.usecases.LoginUseCase as SetupUseCase
import homescreen.UseCaseFactoryImpl

@Suppress("UNCHECKED_CAST")
class HomeScreenSetupViewModel(
    useCaseProvider: ParameterizedComponentProvider,
    loginManagerInterface: Initializer,
) : ViewModel(), HomeScreenSetup {
    /**
     * Resolved once at construction, so every setup call reuses the same use case instance and
     * Initializer.
     */
    private val setupUseCase: SetupUseCase = useCaseProvider.provide(
        SetupUseCase::class,
        loginManagerInterface
    )

    override fun setup(context: Context) {
        setupUseCase.login(context)
    }

    class Factory(
        private val repositoryProvider: ComponentProvider,
        private val loginManagerInterface: Initializer,
    ) : AbstractSavedStateViewModelFactory() {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // key, modelClass and the SavedStateHandle are ignored; every request yields this view
            // model type.
            return HomeScreenSetupViewModel(
                UseCaseFactoryImpl(
                    repositoryProvider,
                ),
                loginManagerInterface
            ) as T
        }
    }
}
