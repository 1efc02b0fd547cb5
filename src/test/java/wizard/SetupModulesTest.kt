package wizard

import boxstandin.BoxStandInProcess
import branolia.flow.ModuleState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.pelririo.viewmodels.BranoLiaModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.DiagnosisModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.UpdateModuleViewModelImpl
import device.info.StepStatus
import diagnosis.DiagnosisModuleState
import update.module.UpdateModuleState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import provider.DefaultUseCaseProvider

/**
 * The setup modules' view models, as the wizard's steps drive them, save their step on the box
 * stand-in: the diagnosis consent and the e-mail registration.
 */
@RunWith(RobolectricTestRunner::class)
class SetupModulesTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = SetupBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    @Before
    fun logIn() = runBlocking {
        SetupBox.trust(box)
        val done = DefaultUseCaseProvider().provide(BoxLoginUseCase::class)
            .login(SetupBox.info(box), box.user, box.password).last()
        assertTrue("$done", done is DomainResult.SuccessResult)
    }

    @Test
    fun theDiagnosisConsentIsSavedOnTheBox() {
        val viewModel = DiagnosisModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.updateDataCollectionState(false, false, StepStatus.TO_DO)
        val option = viewModel.dataCollectionStates.value as DiagnosisModuleState.DiagnosisOption
        assertEquals(box.address, option.boxHost)

        // The user switches the consent on: the module moves on to saving, and the save step saves.
        viewModel.setDataCollectionEnabled(true)
        assertEquals(DiagnosisModuleState.SaveState.Saving, viewModel.dataCollectionStates.value)
        viewModel.setRestartTimeout {}
        awaitUntil { viewModel.dataCollectionStates.value == DiagnosisModuleState.SaveState.Success }
        viewModel.resetDataCollection()
        assertEquals(DiagnosisModuleState.EndOfDiagnosisModule, viewModel.dataCollectionStates.value)

        val policy = configuration().getAsJsonObject("privacyPolicy")
        assertEquals(true, policy.get("avmDataCollectionEnabled").asBoolean)
    }

    @Test
    fun theEmailRegistrationIsSavedOnTheBox() {
        val viewModel = BranoLiaModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.setRegisterState(false, StepStatus.TO_DO, null)
        // A pending step asks for the address, whatever the box said about registration.
        assertTrue(viewModel.isRegisterEnabled)
        assertEquals(ModuleState.RequireEmailState(box.address), viewModel.stateFlow.value)

        viewModel.updateAddress(true, "setup@example.org")
        assertEquals(ModuleState.SavingState.SavingInProgressState, viewModel.stateFlow.value)
        viewModel.setRestartTimeoutCallback {}
        awaitUntil { viewModel.stateFlow.value == ModuleState.SavingState.SavingSuccessState }
        viewModel.onSetupComplete()
        assertEquals(ModuleState.EndOfModuleState, viewModel.stateFlow.value)

        val email = configuration().getAsJsonObject("email")
        assertEquals("setup@example.org", email.get("address").asString)
        assertEquals(true, email.get("receiveEnabled").asBoolean)
    }

    @Test
    fun theFirmwareUpdateIsCheckedAndRunOnTheBox() {
        val viewModel = UpdateModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.setSetupStateSilently(StepStatus.TO_DO)
        assertEquals(UpdateModuleState.UpdateCheck.Loading, viewModel.state.value)

        // The check marks the update step on the box, then reads the box's update information.
        viewModel.loadTelbeViaUpdateInformation {}
        awaitUntil { viewModel.state.value is UpdateModuleState.UpdateCheck.Success }
        assertEquals("154.07.59", viewModel.getErrorState()?.detail)
        assertTrue(configuration().has("update"))
        // The stand-in's update is of normal priority: the wizard does not press it on the user.
        viewModel.reloadState()
        assertEquals(UpdateModuleState.UpdateFinished, viewModel.state.value)

        // The user asks for it anyway: the box runs the update.
        viewModel.setPerformFlag(true)
        viewModel.runTelbeViaFirmwareUpdate {}
        awaitUntil { viewModel.state.value == UpdateModuleState.UpdatePerform.Success }
        viewModel.reloadState()
        assertEquals(UpdateModuleState.UpdateFinished, viewModel.state.value)
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The setup configuration as the stand-in holds it after the app's PUT. */
    private fun configuration(): JsonObject {
        val connection = URL("http://${box.address}/api/v0/setup/configuration").openConnection() as HttpURLConnection
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
