/*
 * Opens a Compose screen holding a themed Wizard with its navigation-bar, progress and
 * close-button flags set false; its body is a BackNavigation whose onClose callback finishes this
 * activity.
 */
package de.zalriza.android.one.pelririo.onboarding

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import de.zalriza.android.adc.atoms.theme.ThemeComposable
import de.zalriza.android.adc.wizard.Wizard

class ConnectToWiFiActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is set again on every creation, including recreation, and savedInstanceState is
        // never read here.
        setContent {
            ThemeComposable {
                Wizard(
                    controlNavigationBar = false,
                    showProgress = false,
                    showCloseButton = false,
                    bodyContent = {
                        BackNavigation(
                            onClose = { finish() },
                        )
                    },
                )
            }
        }
    }
}
