/*
 * Checks the setup modules' transition rules without a box. Each module view model's resolve or
 * reduce function is called directly on chosen states, and the shared back-navigation function
 * nextState is fed a prepared state history. It also checks that the location save use case
 * answers a configuration lacking the language or the country with a single error result. The
 * private helper assertRefused counts an IllegalStateException as a pass and a normal return as a
 * failure.
 */
package wizard

import branolia.flow.ModuleState
import branolia.flow.resolveModuleState
import de.zalriza.android.one.pelririo.viewmodels.BranoLiaModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.DiagnosisModuleViewModelImpl
import de.zalriza.android.one.pelririo.viewmodels.UpdateModuleViewModelImpl
import diagnosis.DiagnosisModuleState
import diagnosis.resolveNextState
import update.module.UpdateModuleState
import update.module.reduceState
import java.util.Stack
import kotlinx.coroutines.flow.MutableSharedFlow
import navigation.nextState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.locale.Location
import app.wizard2.WizardStore
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCase
import device.info.StepStatus
import domain.LocationConfiguration
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.DefaultUseCaseProvider

/** The rules the setup modules move by: the next state after each state, and the way back. */
@RunWith(RobolectricTestRunner::class)
class SetupModuleRulesTest {

    @Test
    fun eachModuleStateLeadsToItsNextStateAndAnUnknownStateIsRefused() {
        val diagnosis = DiagnosisModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        val option = DiagnosisModuleState.DiagnosisOption(true, false, "box")
        assertEquals(DiagnosisModuleState.SaveState.Saving, diagnosis.resolveNextState(option))
        assertEquals(DiagnosisModuleState.EndOfDiagnosisModule, diagnosis.resolveNextState(DiagnosisModuleState.SaveState.Success))
        // An error state resolves to itself, so the module stays on the error rather than moving
        // on.
        assertEquals(DiagnosisModuleState.SaveState.Error(false), diagnosis.resolveNextState(DiagnosisModuleState.SaveState.Error(false)))
        // StatusUnknown is the module's starting state and has no next state, so resolving it must
        // throw.
        assertRefused { diagnosis.resolveNextState(DiagnosisModuleState.StatusUnknown) }

        val email = BranoLiaModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        assertEquals(ModuleState.SavingState.SavingInProgressState, email.resolveModuleState(ModuleState.RequireEmailState("box")))
        assertEquals(ModuleState.EndOfModuleState, email.resolveModuleState(ModuleState.SavingState.SavingSuccessState))
        assertRefused { email.resolveModuleState(ModuleState.UnknownState) }

        // A found update is run only when the user asked for it; otherwise the module finishes.
        val update = UpdateModuleViewModelImpl(DefaultUseCaseProvider(), MutableSharedFlow())
        // The perform flag starts off, so a found update resolves straight to UpdateFinished.
        // After setPerformFlag(true) the same input gives Loading, so these two calls must stay in
        // this order.
        assertEquals(UpdateModuleState.UpdateFinished, update.reduceState(UpdateModuleState.FoundAvailableUpdate))
        update.setPerformFlag(true)
        assertEquals(UpdateModuleState.UpdatePerform.Loading, update.reduceState(UpdateModuleState.FoundAvailableUpdate))
        assertEquals(UpdateModuleState.UpdateFinished, update.reduceState(UpdateModuleState.UpdatePerform.Success))
        assertRefused { update.reduceState(UpdateModuleState.EndOfUpdateModule) }
    }

    @Test
    fun goingBackAnswersTheStateBeforeTheTargetOrNothingAtTheStart() {
        val option = DiagnosisModuleState.DiagnosisOption(true, false, "box")
        val saving = DiagnosisModuleState.SaveState.Saving
        val error = DiagnosisModuleState.SaveState.Error(true)
        val start = DiagnosisModuleState.StatusUnknown

        // Back from the error to the option: the state before the option, from which the module
        // resolves onward to the option again.
        val history = Stack<DiagnosisModuleState>().apply { addAll(listOf(start, option, saving, error)) }
        // The target differs from the stored option in one field, yet the answer is still start,
        // the entry before the option in the history start, option, saving, error.
        assertEquals(start, nextState(history, option.copy(sendDiagnosisDataEnabled = false), error))

        // Back without a target from the first state: nothing before it.
        val first = Stack<DiagnosisModuleState>().apply { addAll(listOf(option, saving)) }
        // With history option, saving and no target, the answer is null rather than option, the
        // entry before saving.
        assertNull(nextState(first, null, saving))
    }

    @Test
    fun aLocationWithoutLanguageOrCountryIsRefusedBeforeItReachesTheBox() = runBlocking {
        val save = DefaultUseCaseProvider().provide(SaveLocationUseCase::class)
        val noLanguage = LocationConfiguration(currentLocation = Location(StepStatus.TO_DO, "", "DE", null, null))
        noLanguage.name = ""
        // The callback does nothing here. toList collects the flow to completion, and it must hold
        // exactly one result, an error whose exception is an IllegalArgumentException.
        val results = save.invoke(noLanguage, {}).toList()
        assertEquals(1, results.size)
        assertTrue((results[0] as DomainResult.ErrorResult).exception is IllegalArgumentException)

        // Typed as WizardStore, the type the use case's invoke accepts. Only the language code is
        // given, so the country is missing.
        val noCountry: WizardStore = LocationConfiguration(selectedLanguageCode = "de")
        assertTrue(save.invoke(noCountry, {}).toList().single() is DomainResult.ErrorResult)
    }

    /**
     * Only IllegalStateException counts as refused. Any other exception propagates and fails the
     * test, and a normal return throws AssertionError.
     */
    private fun assertRefused(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalStateException) {
            return
        }
        throw AssertionError("not refused")
    }
}
