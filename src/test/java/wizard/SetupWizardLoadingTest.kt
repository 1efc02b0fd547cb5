package wizard

import app.mesh.config.InitialSetupError
import app.setup2.SetupState2
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import provider.DefaultUseCaseProvider

/** The wizard's loading step on the stand-in: a load that fails offers its retry, which reads the box's setup. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["wizard.sandbox.loading"])
class SetupWizardLoadingTest {

    private lateinit var box: BoxStandInProcess

    @Before
    fun startBox() {
        box = BoxStandInProcess.start(boxInItsInitialSetup())
    }

    @After
    fun stopBox() {
        box.close()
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
    fun aLoadingThatFailsShowsItsErrorAndItsRetryLoadsTheBoxsSetup() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val provider = DefaultUseCaseProvider(repository)
        // the wizard's error dialog collects the errors; here the collector is there before the load starts
        val errorSink = MutableSharedFlow<InitialSetupError>()
        val errors = mutableListOf<InitialSetupError>()
        val collector = CoroutineScope(Dispatchers.Unconfined)
        collector.launch { errorSink.collect { errors += it } }
        // no box logged in yet: the setup cannot be read
        val viewModel = PelriRioViewModel("TelbeVia 7590", false, errorSink, pelriRioRepository = repository, useCaseProvider = provider)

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
        collector.cancel()
    }
}
