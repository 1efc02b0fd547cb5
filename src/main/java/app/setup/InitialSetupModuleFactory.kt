package app.setup

import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.GalmeRexModule
import de.zalriza.android.one.pelririo.modules.initialloading.InitialLoadingModule
import de.zalriza.android.one.pelririo.modules.location.LocationModule
import de.zalriza.android.one.pelririo.modules.diagnosis.DiagnosisModule
import de.zalriza.android.one.pelririo.modules.meshset.MeshSetModule
import de.zalriza.android.one.pelririo.modules.branolia.BranoLiaRegistrationModule
import de.zalriza.android.one.pelririo.modules.telephony.TelephonyModule
import de.zalriza.android.one.pelririo.modules.update.UpdateModule
import de.zalriza.android.one.pelririo.modules.wifi.WifiWiringModule
import app.wizard.WizardFlow

/**
 * Factory for creating different initial setup module configurations.
 */
object InitialSetupModuleFactory {

    /**
     * InitialSetupProgressBars maps each value to a ProgressStepConfig in an exhaustive when, so
     * adding a value also needs a matching progress config there.
     */
    enum class ModuleConfiguration {
        /** All modules included */
        FULL,

        /** Removes the location module */
        NO_COUNTRY,

        /** Removes the telephony module */
        NO_TELEPHONY,

        /**
         * Removes the location and telephony modules
         */
        NO_COUNTRY_NO_TELEPHONY
    }

    /**
     * Returns list of wizard flows based on the desired configuration.
     *
     * @param pelriRioViewModel The initial box setup view model
     * @param moduleConfig The module configuration to use
     * @return List of flows to include in the setup wizard
     */
    fun getModulesFor(
        pelriRioViewModel: PelriRioViewModel,
        moduleConfig: ModuleConfiguration
    ): List<WizardFlow> {
        // A fresh mutable list is built on every call, so removing entries never affects the
        // result of another call.
        val allModules = createModules(pelriRioViewModel)

        // removeIf keeps the remaining modules in their creation order.
        return when (moduleConfig) {
            ModuleConfiguration.NO_COUNTRY -> {
                allModules.removeIf { it is LocationModule }
                allModules
            }

            ModuleConfiguration.NO_TELEPHONY -> {
                allModules.removeIf { it is TelephonyModule }
                allModules
            }

            ModuleConfiguration.NO_COUNTRY_NO_TELEPHONY -> {
                // Each removal is independent, so the order of these two calls does not matter.
                allModules.removeIf { it is LocationModule }
                allModules.removeIf { it is TelephonyModule }
                allModules
            }

            ModuleConfiguration.FULL -> allModules
        }
    }

    /**
     * Creates all available modules for the initial setup wizard.
     */
    private fun createModules(viewModel: PelriRioViewModel): MutableList<WizardFlow> {
        // This order is the order of the wizard flows.
        return mutableListOf(
            InitialLoadingModule(viewModel),
            MeshSetModule(viewModel),
            LocationModule(viewModel),
            DiagnosisModule(viewModel),
            GalmeRexModule(viewModel),
            TelephonyModule(viewModel),
            WifiWiringModule(viewModel),
            BranoLiaRegistrationModule(viewModel),
            UpdateModule(viewModel),
        )
    }
}
