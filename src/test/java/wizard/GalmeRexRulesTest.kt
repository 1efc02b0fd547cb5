package wizard

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth.model.buildProviderConfig
import app.internet2.InternetRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderConfigRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderSelectionRoute
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute
import app.internet2.RouteState
import app.tariff.AccessType
import app.tariff.NetworkConfig
import app.tariff.Tariff
import app.tariff.TariffCatalog
import app.tariff.WifiSettings
import app.ralberia.convertUpstreamWifi
import app.ralberia.upstreamWifiToSdk
import de.zalriza.efa.api.models.pelririo.ProviderParameterUpstreamWifi
import boxstandin.BoxStandInProcess
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.galmerex.GalmeRexModule
import de.zalriza.android.one.pelririo.modules.galmerex.MicValidator
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import de.zalriza.android.one.pelririo.viewmodels.InternetModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.SaveInternetConnectionCollector
import de.zalriza.android.branolia.core.domain.DomainResult
import app.mapping2.toRestException
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import de.zalriza.efa.api.models.RestError as BoxRestError
import de.zalriza.efa.api.exceptions.RestException as BoxRestException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.DefaultUseCaseProvider

/**
 * The rules the internet module's steps rest on: where back navigation lands (GalmeRexModule), the
 * credential fields a tariff asks for, the Vodafone start code (MIC) check, and a save the box refuses.
 */
@RunWith(RobolectricTestRunner::class)
class GalmeRexRulesTest {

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

    private lateinit var viewModel: PelriRioViewModel
    private lateinit var module: GalmeRexModule

    /**
     * Runs before every test, so the routes one test enters do not carry into the next.
     */
    @Before
    fun createModule() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        viewModel = PelriRioViewModel("TelbeVia 7590", false, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        module = GalmeRexModule(viewModel)
    }

    /**
     * An empty catalog with no tariffs, enough to build the selection and description routes.
     */
    private val catalog = object : TariffCatalog {
        override val id = "dsl"
        override val title = "Provider"
        override val tariffCount = 0
        override val isComplete = false
        override val tariffs = emptyList<Tariff>()
    }

    /**
     * Feeds the routes to the view model one by one in the given order, as the wizard does on each
     * screen change.
     */
    private fun enter(vararg routes: InternetRoute) = routes.forEach { viewModel.changeRoute(it) }

    @Test
    fun backFromAFiberScreenStepsOverTheFiberNotReadyScreen() {
        val description = ProviderConfigRoute.TariffDescriptionSelectionRoute(catalog, "Fiber", null)
        // The path passes the not-ready screen between the description and the no-SFP screen.
        // Going back from no-SFP must skip that screen and land on the description.
        enter(ProviderSelectionRoute(listOf(catalog)), description, RouteState.FiberNotReadyState,
            RouteState.FiberConnectionState.FiberNoSfpState)

        assertEquals(description.route, module.getPreviousRoute(RouteState.FiberConnectionState.FiberNoSfpState.route!!))
        // the module stands at the screen it went back to, as the wizard shows it
        assertEquals(description, viewModel.internetRouteState.value)
        // Once back on the description, asking for the next route from it returns the description
        // itself.
        assertEquals(description.route, module.getNextRoute(description.route))
    }

    @Test
    fun backFromTheStartCodeHintWithoutPendingCodeAndAfterAFailedCheckLandsOnTheProviderSelection() {
        val selection = ProviderSelectionRoute(listOf(catalog))
        enter(selection, ProviderStepRoute.TariffNameSelectionStepRoute(catalog, null), ProviderStepRoute.StartCodeHintRoute)
        // No start code is pending, the case in which back from the hint goes to the provider
        // selection.
        assertFalse(viewModel.hasPendingStartCode())
        assertEquals(selection.route, module.getPreviousRoute(ProviderStepRoute.StartCodeHintRoute.route))

        // a check that failed with no tariff chosen: the provider is chosen again
        val failed = ProviderConfigRoute.VerificationConfigRoute(InternetRoute.LoadState.ErrorState(canReEnterData = true))
        enter(failed)
        assertEquals(selection.route, module.getPreviousRoute(failed.route))
        assertEquals(selection, viewModel.internetRouteState.value)
    }

    @Test(expected = IllegalStateException::class)
    fun aStateWithoutScreenCannotBeNavigatedTo() {
        // The success state has no screen route, so asking the module for a next route afterwards
        // throws IllegalStateException.
        enter(ProviderSelectionRoute(listOf(catalog)), RouteState.SuccessState)
        module.getNextRoute("GalmeRexModule_route_provider_selection")
    }

    @Test
    fun aSaveTheBoxRefusesForMissingDataLetsTheUserEnterItAgain() = runBlocking {
        // replay = 1 keeps the last emitted error, so the test can read it from replayCache after
        // the collector has run.
        val errors = MutableSharedFlow<InitialSetupError>(replay = 1)
        // A separate module view model, not the one built in createModule, fed directly with a
        // save in progress.
        val module = InternetModuleViewModelImpl(DefaultUseCaseProvider(), errors)
        module.changeRoute(ProviderConfigRoute.SavingSettingsConfigRoute(InternetRoute.LoadState.ProgressState))
        // the box's refusal as the setup repository hands it on
        val refusal = BoxRestException(BoxRestError.parse("""{"errors":[{"code":1009,"field":"password","message":"missing"}]}""")!!)
            .toRestException() as Exception
        // The refusal arrives as the save's error result. The route must stay on saving with an
        // error that lets the user re-enter data, and exactly one InitialSetupError with
        // isInternetConfigurationDone set must be emitted.
        SaveInternetConnectionCollector(module).emit(DomainResult.ErrorResult(refusal))

        assertEquals(InternetRoute.LoadState.ErrorState(canReEnterData = true),
            (module.internetRouteState.value as ProviderConfigRoute.SavingSettingsConfigRoute).type)
        assertTrue(errors.replayCache.single().isInternetConfigurationDone)
    }

    @Test
    fun eachTariffAsksForItsOwnCredentials() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Only the uid-based members are filled in. network and wifiSettings throw if read, so
        // building the config must not touch them.
        val telekom = tariff("tonline").buildProviderConfig(context)
        // line ID (12), password, co-user number (4), T-Online number (12); no protocol choice
        assertEquals(Pair(12, 12), telekom.usernameField!!.validationParameter!!.validMinMaxLength)
        assertEquals(Pair(4, 4), telekom.userNumberField!!.validationParameter!!.validMinMaxLength)
        assertTrue(telekom.lineIdentificationField != null && telekom.protocol == null)
        // The co-user number needs exactly four characters, as validMinMaxLength (4, 4) states:
        // three digits fail and four pass.
        assertFalse(telekom.userNumberField!!.validationParameter!!.validationProvider().apply { setValue("001") }.isValid())
        assertTrue(telekom.userNumberField!!.validationParameter!!.validationProvider().apply { setValue("0001") }.isValid())

        val other = tariff("other_dsl").buildProviderConfig(context)
        // The other_dsl tariff offers PAP and CHAP as protocol options, where the tonline one has
        // no protocol choice.
        assertEquals(listOf("PAP", "CHAP"), other.protocol!!.multipleChoiceOptions)
    }

    @Test
    fun theVodafoneStartCodeNeedsTwentyDigitsWithBothChecksums() {
        // Twenty digits whose checksums hold pass. Changing the last digit, dropping to nineteen
        // digits or using letters makes the code fail.
        assertTrue(MicValidator.isValid("00000000000000000000"))
        assertTrue(MicValidator.isValid("12345678901234567818"))
        assertFalse(MicValidator.isValid("12345678901234567819"))
        assertFalse(MicValidator.isValid("0000000000000000000"))
        assertFalse(MicValidator.isValid("abcdefghijklmnopqrst"))
    }

    @Test
    fun theUpstreamWifiKeepsItsNameAndHardwareAddress() {
        // convertUpstreamWifi must keep ssid and bssid, and upstreamWifiToSdk must give back an
        // object equal to the original, encryption and key included.
        val upstream = ProviderParameterUpstreamWifi("HomeNet", "00:11:22:33:44:55",
            ProviderParameterUpstreamWifi.Encryption.WPA2, "secret")
        val wifi = upstream.convertUpstreamWifi()
        assertEquals("HomeNet", wifi.ssid)
        assertEquals("00:11:22:33:44:55", wifi.bssid)
        assertEquals(upstream, wifi.upstreamWifiToSdk())
    }

    /**
     * A tariff whose text members all carry the uid. Optional numbers and flags are null or false,
     * and network and wifiSettings throw on read.
     */
    private fun tariff(uid: String): Tariff = object : Tariff {
        override val tariffUid = uid
        override val isAvailable: Boolean? = null
        override val network: NetworkConfig get() = error("not read")
        override val access = AccessType.DSL
        override val version: Int? = null
        override val duration: Int? = null
        override val description = uid
        override val productName = uid
        override val wifiSettings: WifiSettings get() = error("not read")
        override val monthlyPrice: Int? = null
        override val isFlagged: Boolean? = null
        override val isRecommended: Boolean? = null
        override val isPromoted: Boolean? = null
        override val isBundle = false
        override val dataLimit: Int? = null
        override val isLegacy = false
        override val rank: Int? = null
        override val setupFee: Int? = null
        override val price: Int? = null
        override val code = uid
        override val accessTypes = listOf(AccessType.DSL)
        override val tariffName = uid
    }
}
