package wizard

import androidx.compose.ui.semantics.SemanticsProperties
import app.wifi.module.WifiModuleRoute
import boxstandin.BoxStandInProcess
import connection.ConnectedClient
import de.zalriza.android.adc.wizard.WizardScreen
import de.zalriza.android.adc.wizard.WizardViewModel
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.wifi.WifiWiringModule
import de.zalriza.android.one.repository.pelririo.PelriRioRepositoryImpl
import designsystem.ComposeHost
import device.info.StepStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import progressbar.LinearProgressBarState
import provider.DefaultUseCaseProvider
import ui.theme.AvmTheme

/** The Wi-Fi module's credentials page, as the wizard builds it: Next is on while the Wi-Fi name is valid. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["wizard.sandbox.wificredentials"])
class WifiCredentialsStepTest {

    private lateinit var box: BoxStandInProcess

    @Before
    fun startBox() {
        box = BoxStandInProcess.start(boxInItsInitialSetup())
    }

    @After
    fun stopBox() {
        box.close()
    }

    @Test
    fun nextIsOnOnlyWhileTheWifiNameIsValid() {
        SetupBox.trust(box)
        val repository = PelriRioRepositoryImpl()
        val viewModel = PelriRioViewModel("TelbeVia 7590", true, pelriRioRepository = repository,
            useCaseProvider = DefaultUseCaseProvider(repository))
        viewModel.applySetup(StepStatus.TO_DO, "old-secret-123", "OldNet", ConnectedClient.FRITZ_BOX, null, 0)
        val wizard = WizardViewModel(listOf(WifiWiringModule(viewModel)))
        val host = ComposeHost { AvmTheme { WizardScreen(wizard, LinearProgressBarState()) } }
        repeat(3) { host.idle() }
        assertTrue(host.hasText("Wi-Fi name"))
        // a disabled button of the wizard clears its semantics: its text is then not found
        fun nextOn() = host.clickable("Next")?.config?.contains(SemanticsProperties.Disabled) == false
        // the box's own name is valid
        assertTrue(nextOn())

        host.enterText("")
        assertTrue(host.hasText("Enter a Wi-Fi name."))
        assertFalse(nextOn())
        // 33 characters is one more than the 32 bytes a Wi-Fi SSID may have at most, so this name
        // must turn Next off.
        host.enterText("x".repeat(33))
        assertFalse(nextOn())

        // A valid name after the invalid ones turns Next back on, which shows the button follows
        // each edit rather than staying off once turned off.
        host.enterText("SetupNet")
        assertTrue(nextOn())
        // Next takes the entered name on to the saving page
        host.click("Next")
        assertEquals("SetupNet", viewModel.deviceName)
        // The message is the whole route history, so a failure shows which routes were visited.
        assertTrue("${viewModel.wifiStateHistory}", viewModel.wifiStateHistory.any { it is WifiModuleRoute.WifiCredentialsRoute.SaveCredentialsPage })
    }
}
