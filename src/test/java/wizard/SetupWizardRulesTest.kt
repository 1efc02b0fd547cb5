package wizard

import androidx.lifecycle.viewModelScope
import app.mesh.config.InitialSetupError
import app.setup.InitialSetupModuleFactory
import app.setup.InitialSetupModuleFactory.ModuleConfiguration
import app.setup2.SetupState2
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.location.LocationModule
import de.zalriza.android.one.pelririo.modules.telephony.TelephonyModule
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import provider.DefaultUseCaseProvider

/**
 * The module configurations the wizard is built from (a mesh set product: the device type mapper
 * knows other boxes only by the maker's product names).
 */
@RunWith(RobolectricTestRunner::class)
class SetupWizardRulesTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = BoxStandInProcess.start(boxInItsInitialSetup())
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun theConfigurationsLeaveOutTheLocationTheTelephonyOrBoth() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        // Reduces a configuration's modules to their classes, so lists compare by type and order
        // rather than by module instance.
        fun modules(configuration: ModuleConfiguration) =
            InitialSetupModuleFactory.getModulesFor(viewModel, configuration).map { it::class.java }

        val all = modules(ModuleConfiguration.FULL)
        // Both modules must be in the full list, or the subtractions below would remove nothing
        // and prove nothing.
        assertTrue(LocationModule::class.java in all && TelephonyModule::class.java in all)
        // List minus a class drops it and keeps the rest in order, so each reduced configuration
        // must give the same modules in the same order with only the named ones gone; if FULL gave
        // [A, Location, Telephony, B], NO_COUNTRY must give exactly [A, Telephony, B].
        assertEquals(all - LocationModule::class.java, modules(ModuleConfiguration.NO_COUNTRY))
        assertEquals(all - TelephonyModule::class.java, modules(ModuleConfiguration.NO_TELEPHONY))
        assertEquals(all - LocationModule::class.java - TelephonyModule::class.java,
            modules(ModuleConfiguration.NO_COUNTRY_NO_TELEPHONY))
    }
}
