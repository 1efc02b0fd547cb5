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
        val end = System.currentTimeMillis() + 15_000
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
        fun modules(configuration: ModuleConfiguration) =
            InitialSetupModuleFactory.getModulesFor(viewModel, configuration).map { it::class.java }

        val all = modules(ModuleConfiguration.FULL)
        assertTrue(LocationModule::class.java in all && TelephonyModule::class.java in all)
        assertEquals(all - LocationModule::class.java, modules(ModuleConfiguration.NO_COUNTRY))
        assertEquals(all - TelephonyModule::class.java, modules(ModuleConfiguration.NO_TELEPHONY))
        assertEquals(all - LocationModule::class.java - TelephonyModule::class.java,
            modules(ModuleConfiguration.NO_COUNTRY_NO_TELEPHONY))
    }

    @Test
    fun aLoadingThatFailsShowsItsErrorAndItsRetryLoadsTheBoxsSetup() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val provider = DefaultUseCaseProvider(repository)
        // no box logged in yet: the setup cannot be read
        val viewModel = PelriRioViewModel("TelbeVia 7590", false, pelriRioRepository = repository, useCaseProvider = provider)
        val errors = mutableListOf<InitialSetupError>()
        viewModel.viewModelScope.launch { viewModel.errorFlow.collect { errors += it } }

        until("the load error") { viewModel.screenState.value == SetupState2.Error }
        until("the error's dialog") { errors.isNotEmpty() }
        assertFalse(errors[0].canReEnterData)
        assertFalse(errors[0].isInternetConfigurationDone)

        val login = runBlocking { provider.provide(BoxLoginUseCase::class).login(SetupBox.info(box), box.user, box.password).last() }
        assertTrue("$login", login is DomainResult.SuccessResult)
        errors[0].actionToRetry!!.invoke()

        until("the box's setup") { viewModel.screenState.value is SetupState2.LoadingSuccess }
        // the modules got the box's setup: its Wi-Fi and its telephony step
        assertEquals("Setup box", viewModel.ssid)
        assertTrue(viewModel.setupState != null)
    }
}
