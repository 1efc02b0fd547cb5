package wizard

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.internet2.InternetRoute
import app.internet2.InternetRoute.ProviderSetupRoute.AuthCheckRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute
import app.internet2.InternetRoute.ProviderSetupRoute.VlanRoute
import app.internet2.RouteState
import app.mesh.config.ConnectionProtocol
import app.wizard.WizardFlow
import app.wizard.WizardStep
import boxstandin.BoxStandInProcess
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import de.zalriza.android.one.pelririo.modules.galmerex.WizardStepVerifyInternetConnection
import de.zalriza.android.one.pelririo.viewmodels.InternetModuleViewModelImpl
import designsystem.ComposeHost
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import progressbar.LinearProgressBarState
import provider.DefaultUseCaseProvider
import stephandler.StepHandler
import ui.theme.AvmTheme

/**
 * The internet module as the wizard's provider steps drive it, on the box stand-in (a DSL login
 * from the app's start: InternetSetupJobTest): a line on a VLAN saved with the VLAN confirmed; a fiber line without
 * light goes to the fiber screens; a fiber line whose check failed offers its help page.
 */
@RunWith(RobolectricTestRunner::class)
class InternetModuleTest {

    private var box: BoxStandInProcess? = null

    @After
    fun stopBox() {
        box?.close()
    }

    @Test
    fun aLineOnAVlanIsSavedWithTheVlanTheUserConfirmed() {
        val viewModel = loggedIn(status = "success", vlan = ""","vlanId":7,"vlanPriority":1""")
        viewModel.startInternetSetup()
        awaitUntil { viewModel.internetRouteState.value is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }

        viewModel.selectGalmeRex(viewModel.internetState.supportedGalmeRex!!.single { it.id == "Telekom" }, null)
        viewModel.setProviderCredentials(ProviderAuthenticationCredentials(username = "anschluss@t-online.de", password = "secret"))
        viewModel.continueSetup()
        // The tariff names its VLAN: the VLAN screen comes before saving, offering the tariff's id and priority.
        assertEquals(VlanRoute.RequiredVlanRoute(false, 7, 1), viewModel.internetRouteState.value)

        viewModel.setVlanSettings(true, 8, 2, false)
        viewModel.continueSetup()
        awaitUntil { (viewModel.internetRouteState.value as? ProviderConfigRoute.SavingSettingsConfigRoute)?.type is InternetRoute.LoadState.SuccessState }
        val saved = connection()
        assertEquals(8, saved.get("vlanId").asInt)
        assertEquals(2, saved.get("vlanPriority").asInt)
    }

    @Test
    fun aFiberLineWithoutLightLeadsToTheNoLightScreenAndOnceLitToTheLogin() {
        val viewModel = loggedIn(status = "fiberNoLight", access = "fiber")
        viewModel.startInternetSetup()
        awaitUntil { viewModel.internetRouteState.value is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }

        viewModel.selectGalmeRex(viewModel.internetState.supportedGalmeRex!!.single { it.id == "Telekom" }, null)
        // A fiber tariff waits for the line first; the box's status picks the fiber screen.
        assertEquals("GalmeRexModule_route_provider_fiber_not_ready", viewModel.internetRouteState.value.route)
        awaitUntil { viewModel.internetRouteState.value is RouteState.FiberSetupState.FiberNoLightState }
        // Once the line has light, the login follows; no location was saved on the way.
        box!!.fiberLight()
        awaitUntil { viewModel.internetRouteState.value is ProviderConfigRoute.AuthenticationRequiredRoute }
        assertTrue("${viewModel.routeStack}", viewModel.routeStack.none { it == RouteState.FiberSetupState.SavingLocationState })
        viewModel.stopPolling()
    }

    @Test
    fun aFiberLineThatComesUpMovesOnFromTheNotReadyScreenToTheLogin() {
        val viewModel = loggedIn(status = "success", access = "fiber")
        viewModel.startInternetSetup()
        awaitUntil { viewModel.internetRouteState.value is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }

        viewModel.selectGalmeRex(viewModel.internetState.supportedGalmeRex!!.single { it.id == "Telekom" }, null)
        val notReady = "GalmeRexModule_route_provider_fiber_not_ready"
        assertEquals(notReady, viewModel.internetRouteState.value.route)
        // The box reports the line up: the next screen is the provider's login, not a state without a screen.
        awaitUntil { viewModel.internetRouteState.value.route != notReady }
        assertTrue("${viewModel.internetRouteState.value}", viewModel.internetRouteState.value is ProviderConfigRoute.AuthenticationRequiredRoute)
    }

    @Test
    fun aFiberLineWhoseCheckFailedOpensItsHelpPage() {
        val internet = loggedIn(status = "success", access = "fiber")
        internet.startInternetSetup()
        awaitUntil { internet.internetRouteState.value is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }
        internet.selectGalmeRex(internet.internetState.supportedGalmeRex!!.single { it.id == "Telekom" }, null)
        awaitUntil { internet.internetRouteState.value is ProviderConfigRoute.AuthenticationRequiredRoute }
        // the box reports the saved login's check failed
        internet.updateRoute(ProviderConfigRoute.VerificationConfigRoute(InternetRoute.LoadState.ErrorState(canReEnterData = true)))
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, internetModuleViewModel = internet)
        val next = object : WizardStep("internet_next", "ee_internet_next") {
            @Composable
            override fun Render(stepHandler: StepHandler) = Text("the next page")
        }
        val wizard = WizardViewModel(listOf(WizardFlow("internet", listOf(WizardStepVerifyInternetConnection(viewModel), next))))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        repeat(5) { host.idle() }
        assertTrue("${internet.internetRouteState.value}", host.hasText("Still no connection over fiber?"))

        host.click("Help")
        assertEquals("https://www.example.org/help/fiber", shadowOf(host.activity).nextStartedActivity?.dataString)
    }

    @Test
    fun theOtherProvidersAtaLineAsksForPppoeOrDhcpAndDhcpGoesStraightToSaving() {
        val viewModel = loggedIn(status = "success", access = "ata", uid = "other_ata", provider = "other")
        viewModel.startInternetSetup()
        awaitUntil { viewModel.internetRouteState.value is InternetRoute.ProviderSetupRoute.ProviderSelectionRoute }

        viewModel.selectGalmeRex(viewModel.internetState.supportedGalmeRex!!.single { it.id == "other" }, null)
        // the ATA line's cabling hint first, then the choice of how the line logs in (PPPoE offered first)
        assertTrue("${viewModel.internetRouteState.value}", viewModel.internetRouteState.value is ProviderConfigRoute.AtaHintRequiredRoute)
        viewModel.continueSetup()
        assertEquals(AuthCheckRoute.CheckAuthenticationNeededRoute(ConnectionProtocol.PPPoE), viewModel.internetRouteState.value)

        // DHCP needs no login: straight on to saving, and the box keeps the other provider's ATA tariff
        viewModel.selectAuthOption(ConnectionProtocol.DHCP)
        awaitUntil { (viewModel.internetRouteState.value as? ProviderConfigRoute.SavingSettingsConfigRoute)?.type is InternetRoute.LoadState.SuccessState }
        assertEquals("other_ata", connection().get("tariffUid").asString)
    }

    /** The stand-in with one provider (one tariff of [access]) whose connection reports [status]. */
    private fun loggedIn(status: String, access: String = "dsl", vlan: String = "", uid: String = "telekom_$access", provider: String = "Telekom"): InternetModuleViewModelImpl = runBlocking {
        val data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json"))).asJsonObject
        val setup = data.getAsJsonObject("setup")
        setup.add("supportedInternetProviders", JsonParser.parseString(
            """[{"UID":"$uid","providerName":"$provider","providerDisplayLevel":0,"access":"$access",
                "authentication":{"username":"","password":""},"tariffName":"MagentaZuhause",
                "tariffDescription":"Magenta","internetConnectionUid":"inet1","possibleAccesses":["$access"]$vlan}]"""
        ))
        setup.add("configuration/internet", JsonParser.parseString(
            """[{"UID":"inet1","setupState":"toDo","access":"$access","status":"$status"}]"""
        ))
        val file: Path = Files.createTempFile("box-internet", ".json")
        Files.writeString(file, data.toString())
        val started = BoxStandInProcess.start(file)
        box = started
        SetupBox.trust(started)
        val done = DefaultUseCaseProvider().provide(BoxLoginUseCase::class)
            .login(SetupBox.info(started), started.user, started.password).last()
        assertTrue("$done", done is DomainResult.SuccessResult)
        InternetModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
    }

    /** The connection as the stand-in holds it after the app's PUTs. */
    private fun connection(): JsonObject {
        val connection = URL("http://${box!!.address}/api/v0/setup/configuration/internet/inet1").openConnection() as HttpURLConnection
        return connection.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
