/*
 * Shows the fiber "no light" wizard step while the view model's internet route state is the
 * no-light state, and completes the step once the route state is anything else. In the no-light
 * case it passes a sorted country list, the selected country, a changed-selection flag and two
 * capability flags from the route state to the screen. The selection lives in remembered Compose
 * state that the companion's handlers read and write. Confirming hands the chosen country to the
 * view model and marks the step completed.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.modules.location.sortCountriesForDisplay
import app.internet2.RouteState.FiberSetupState
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepFiberNoLight(
  private val viewModel: PelriRioViewModel
) : WizardStep("GalmeRexModule_route_provider_fiber_no_light", "ee_screen_provider_fiber_no_light") {

   @Composable
   override fun Render(stepHandler: StepHandler) {
      // Reading the collected value makes this composable recompose on every new route state while
      // the lifecycle is active.
      val innerRoute = viewModel.internetRouteState.collectAsStateWithLifecycle().value
      if (innerRoute is FiberSetupState.FiberNoLightState) {
         val brandColorResId = viewModel.getBrandColorResId()
         val state = innerRoute
         val countries = state.countries
         // A null country list stays null instead of becoming an empty list. Otherwise it is
         // sorted by name in the current context.
         val sortedCountries = if (countries == null) {
            null
         } else {
            countries.sortCountriesForDisplay(LocalContext.current)
         }
         val hasModularSfpModule = state.hasModularSfpModule
         val onlySupportsAon = state.onlySupportsAon
         // remember has no key, so these states keep their first values across recompositions even
         // if a later route state carries a different selectedCountryCode. initialCountryState is
         // never written again, which makes it the fixed baseline for the changed-selection flag.
         val initialCountryState = remember { mutableStateOf(state.selectedCountryCode) }
         val selectedCountryState = remember { mutableStateOf(state.selectedCountryCode) }
         // Both states start from the same code, so the flag always starts false.
         val selectionFlagState = remember {
            mutableStateOf(readCountryName(initialCountryState) != readSelectedCountry(selectedCountryState))
         }
         val selectedCountry = readSelectedCountry(selectedCountryState)
         val selectionFlag = readFlag(selectionFlagState)
         FiberNoLightScreen(
            brandColorResId,
            sortedCountries,
            selectedCountry,
            selectionFlag,
            hasModularSfpModule,
            onlySupportsAon,
            { countryCode: String ->
               onCountrySelected(initialCountryState, selectionFlagState, selectedCountryState, countryCode)
            },
            { onConfirm(selectedCountryState, this, stepHandler) },
            { onDismiss() }
         )
      } else {
         // Any other screen state completes this step.
         LaunchedEffect(innerRoute) {
            stepHandler.setStepCompleted(true)
         }
      }
   }

   companion object {
      private fun readCountryName(countryState: MutableState<String?>): String? {
         return countryState.value
      }

      private fun readSelectedCountry(countryState: MutableState<String?>): String? {
         return countryState.value
      }

      private fun writeSelectedCountry(countryState: MutableState<String?>, countryCode: String) {
         countryState.value = countryCode
      }

      private fun readFlag(flagState: MutableState<Boolean>): Boolean {
         return flagState.value
      }

      private fun writeFlag(flagState: MutableState<Boolean>, flag: Boolean) {
         flagState.value = flag
      }

      /**
       * Compares with the initial code, not the previous pick. For example, with "DE" initially,
       * picking "AT" sets the flag true and picking "DE" again sets it back to false.
       */
      private fun onCountrySelected(
         initialCountryState: MutableState<String?>,
         flagState: MutableState<Boolean>,
         selectedCountryState: MutableState<String?>,
         countryCode: String
      ) {
         val differsFromInitial = countryCode != readCountryName(initialCountryState)
         writeFlag(flagState, differsFromInitial)
         // The flag is written before the selection, and both writes land in the same handler
         // call.
         writeSelectedCountry(selectedCountryState, countryCode)
      }

      private fun onConfirm(
         selectedCountryState: MutableState<String?>,
         wizardStepFiberNoLight: WizardStepFiberNoLight,
         stepHandler: StepHandler
      ) {
         val selectedCountry = readSelectedCountry(selectedCountryState)
         // With no selection, confirming neither calls the view model nor completes the step, so
         // the screen stays up.
         if (selectedCountry != null) {
            wizardStepFiberNoLight.viewModel.selectCountry(selectedCountry)
            stepHandler.setStepCompleted(true)
         }
      }

      /**
       * Dismissing leaves the selection, the flag and the step state unchanged.
       */
      private fun onDismiss() {
      }
   }
}
