package wizard

import boxstandin.BoxStandInProcess
import branolia.flow.ModuleState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.pelririo.viewmodels.BranoLiaModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.DiagnosisModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.LocationModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.TelephonyModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.WifiModuleViewModelImpl
import app.wifi.module.WifiModuleRoute as WifiRoute
import connection.ConnectedClient
import telephony.setup.state.ModuleState as TelephonyState
import java.util.concurrent.TimeUnit
import app.location.module.LocationModuleRoute
import app.locale.Location
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardOptions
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
import app.ralberia.toNumberCollectionDtos
import app.ralberia.toSipCollections
import de.zalriza.efa.api.models.pelririo.CollectionOfNumbers
import de.zalriza.efa.api.models.pelririo.SipAuthentication
import de.zalriza.efa.api.models.pelririo.SipNumberFormat
import de.zalriza.efa.api.models.pelririo.SipOptions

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
    fun theLocationIsChosenAndSavedOnTheBox() {
        val viewModel = LocationModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        // Starting from a pending step with language de and country DE already set, the module
        // still opens on the language page.
        viewModel.updateLocations(Location(StepStatus.TO_DO, "de", "DE", null, null), locations)
        assertTrue(viewModel.locationState.value is LocationModuleRoute.SelectLanguage)

        viewModel.selectLanguage("en")
        assertTrue(viewModel.locationState.value is LocationModuleRoute.SelectCountry)
        // A DSL country asks for its annex next.
        viewModel.selectCountry(germany, null)
        assertEquals(LocationModuleRoute.AnnexRequired(null), viewModel.locationState.value)
        // The saving state appears as soon as the annex is chosen. The test registers the
        // restart-timeout callback before waiting for the success state.
        viewModel.selectAnnex(ToggleState.B)
        assertEquals(LocationModuleRoute.SaveState.Saving, viewModel.locationState.value)

        viewModel.setRestartTimeoutCallback2 {}
        awaitUntil { viewModel.locationState.value == LocationModuleRoute.SaveState.SaveSuccess }
        val location = resource("location")
        assertEquals("en", location.get("language").asString)
        assertEquals("DE", location.get("country").asString)
        assertEquals("B", location.get("annex").asString)
    }

    @Test
    fun theBoxsTelephoneNumbersAreShownAndTheStepSaved() {
        val viewModel = TelephonyModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.applySetupState(StepStatus.TO_DO)
        // A pending telephony step opens on loading the numbers.
        assertEquals(TelephonyState.NumberLoadingState.Loading, viewModel.moduleState.value)

        // After resetFlow the test waits until the numbers loaded from the box are in the state.
        viewModel.resetFlow()
        awaitUntil { viewModel.moduleState.value is TelephonyState.NumberLoadingState.HasProvisionedNumbers }
        // mapToSteps is an extension declared within the view model, so it is only reachable
        // inside with(viewModel). The expected numbers come in this order.
        val numbers = with(viewModel) { steps.mapToSteps() }.map { it.number }
        assertEquals(listOf("030 1234567", "030 7654321"), numbers)

        // Shown: the step is saved on the box, then the module ends.
        viewModel.goBack()
        assertEquals(TelephonyState.DisplaySetupState.Saving, viewModel.moduleState.value)
        viewModel.registerOnRestartTimeout {}
        awaitUntil { viewModel.moduleState.value == TelephonyState.DisplaySetupState.SetupDone }
        viewModel.goBack()
        assertEquals(TelephonyState.EndOfModule, viewModel.moduleState.value)
        assertEquals("done", configuration().getAsJsonObject("phone").get("setupState").asString)
    }

    @Test
    fun aTelephoneLineIsWrittenBackWithTheSettingsItWasReadWith() {
        // The option flags alternate true and false, so a mapper that drops or swaps a flag
        // changes the JSON.
        val line = CollectionOfNumbers("sip1", name = "Provider",
            authentication = SipAuthentication("user", "prefix", "secret", "auth", "registrar.example", "proxy.example",
                "stun.example", "user@example.com"),
            options = SipOptions(useEncryption = true, useSrtp = false, useRegisterFetch = true, useG726rfc3551 = false,
                useUserCcbs = true, isAuthNameNeeded = false, routeAlwaysOverInternet = true, addAreaCode = false,
                isMwiSupported = true, useCallDeflection = false),
            numberFormat = SipNumberFormat(labelForCountryCode = "+49", labelForAreaCode = "030", suffix = "1"))

        // The line is mapped to DTOs and back. Comparing the Gson JSON rather than using equals
        // checks every serialized field, including the nested authentication, options and number
        // format.
        val written = toSipCollections(listOf(line).toNumberCollectionDtos())
        assertEquals(Gson().toJson(listOf(line)), Gson().toJson(written))
    }

    @Test
    fun newWifiCredentialsAreSavedOnTheBoxAndThePhoneReconnects() {
        val viewModel = WifiModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        // The credentials passed in (OldNet, old-secret) are what the input page shows first.
        viewModel.applySetup(StepStatus.TO_DO, "old-secret", "OldNet", ConnectedClient.FRITZ_BOX, null, 0)
        assertEquals(WifiRoute.WifiCredentialsRoute.CredentialsInputPage("OldNet", "old-secret"), viewModel.states.value)

        // Changed credentials are saved; unchanged ones would end the module.
        viewModel.updateWifiCredentials("SetupNet", "new-secret-123")
        assertEquals(WifiRoute.WifiCredentialsRoute.SaveCredentialsPage(WifiRoute.LoadState.ProgressState), viewModel.states.value)
        viewModel.restartOnTimeout {}
        // Success carries Unit, so it compares equal to a freshly built success page.
        awaitUntil { viewModel.states.value == WifiRoute.WifiCredentialsRoute.SaveCredentialsPage(WifiRoute.LoadState.SuccessState(Unit)) }
        val wifi = configuration().getAsJsonObject("wifi")
        assertEquals("SetupNet", wifi.get("ssid").asString)
        assertEquals("new-secret-123", wifi.get("password").asString)

        // The phone reconnects to the new network, then the summary ends the module.
        viewModel.resetState()
        val reconnect = viewModel.states.value as WifiRoute.WifiCredentialsRoute.ReconnectPage
        assertEquals("SetupNet", reconnect.ssid)
        viewModel.resetState()
        assertEquals(WifiRoute.WifiCredentialsRoute.ReconnectPollingPage("SetupNet", "new-secret-123"), viewModel.states.value)
        viewModel.resetState()
        assertEquals(WifiRoute.WifiCredentialsRoute.CredentialsSummaryPage("SetupNet", "new-secret-123"), viewModel.states.value)
        viewModel.resetState()
        assertEquals(WifiRoute.EndOfModuleRoute, viewModel.states.value)
    }

    @Test
    fun theDiagnosisConsentIsSavedOnTheBox() {
        val viewModel = DiagnosisModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.updateDataCollectionState(false, false, StepStatus.TO_DO)
        val option = viewModel.dataCollectionStates.value as DiagnosisModuleState.DiagnosisOption
        assertEquals(box.address, option.boxHost)

        // The user switches the consent on: the module moves on to saving, and the save step saves.
        viewModel.setDataCollectionEnabled(true)
        // Switching the consent on moves from the option straight to saving, as the rules test
        // expects from resolveNextState.
        assertEquals(DiagnosisModuleState.SaveState.Saving, viewModel.dataCollectionStates.value)
        viewModel.setRestartTimeout {}
        awaitUntil { viewModel.dataCollectionStates.value == DiagnosisModuleState.SaveState.Success }
        // On Success, resetDataCollection ends the module.
        viewModel.resetDataCollection()
        assertEquals(DiagnosisModuleState.EndOfDiagnosisModule, viewModel.dataCollectionStates.value)

        val policy = configuration().getAsJsonObject("privacyPolicy")
        // The consent lands in the privacyPolicy object's avmDataCollectionEnabled flag of the
        // configuration resource.
        assertEquals(true, policy.get("avmDataCollectionEnabled").asBoolean)
    }

    @Test
    fun theEmailRegistrationIsSavedOnTheBox() {
        val viewModel = BranoLiaModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        viewModel.setRegisterState(false, StepStatus.TO_DO, null)
        // A pending step asks for the address, whatever the box said about registration.
        assertTrue(viewModel.isRegisterEnabled)
        assertEquals(ModuleState.RequireEmailState(box.address), viewModel.stateFlow.value)

        // The true argument is stored as receiveEnabled, checked below together with the address.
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
        // A pending update step starts with the check loading.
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
        // With the flag on, the update is run on the box, and a reload after its success again
        // gives UpdateFinished.
        viewModel.runTelbeViaFirmwareUpdate {}
        awaitUntil { viewModel.state.value == UpdateModuleState.UpdatePerform.Success }
        viewModel.reloadState()
        assertEquals(UpdateModuleState.UpdateFinished, viewModel.state.value)
    }

    /**
     * Polls the condition every 20 ms of real time for up to 60 s and fails with "timed out" once
     * the deadline passes. Each round also moves the main looper's clock by 100 ms, so a module
     * delay of 1000 ms passes after about ten rounds.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // the main looper's clock moves on with the waiting, so the modules' delays pass
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Declared before locations, whose anonymous object reads germany when it is constructed.
     * Kotlin runs property initializers in order, so moving this below would put null into
     * providers.
     */
    private val germany = country("DE")

    /**
     * The options offered to the location module: languages de and en, annexes A and B, and the
     * countries DE and AT.
     */
    private val locations = object : WizardOptions {
        override val names = listOf("de", "en")
        override val toggles = listOf(ToggleState.A, ToggleState.B)
        override val providers = listOf(germany, country("AT"))
    }

    /**
     * Each call builds a new anonymous object that compares by identity. So selectCountry is given
     * the same germany instance that the providers list holds, not a new one.
     */
    private fun country(code: String) = object : ProviderSettings {
        override val cities = null
        override val title = code
        override val enabled = true
    }

    /** The setup configuration as the stand-in holds it after the app's PUT. */
    private fun configuration(): JsonObject = resource("configuration")

    private fun resource(name: String): JsonObject {
        val connection = URL("http://${box.address}/api/v0/setup/$name").openConnection() as HttpURLConnection
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
