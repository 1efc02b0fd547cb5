/*
 * Binds one Tam to a labelled on/off switch that starts from the Tam's active flag. Toggling the
 * switch sets its checked value at once, disables it and launches a main-dispatcher coroutine that
 * asks the tam service to activate or deactivate the Tam by id. After the call, the Tam's
 * timestamp and active flag are updated, the Tam is persisted and the switch is re-enabled; on
 * failure the switch is flipped back and the error is logged and shown. All launches share one job
 * that is cancelled in onCleared.
 */
package de.zalriza.android.one.comfort.viewmodels.tam

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.annotation.VisibleForTesting
import android.view.View
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.api.ApiProvider
import de.zalriza.android.one.comfort.models.Tam
import de.zalriza.android.one.persistence.CallForwardingPersister
import de.zalriza.android.one.utils.ErrorDialogHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.fundamentals.styleguide.switchview.AbstractSwitchWithLabelViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * View model for one tam item in the tam list
 */
class TamListItemViewModel constructor(tam: Tam, enabled: Boolean) :
        AbstractSwitchWithLabelViewModel(
                stateTextRes = when (tam.isActive()) {
                    /**
                     * Picked once at construction; after a successful toggle, the state text is
                     * refreshed from getStateTextResource.
                     */
                    true -> R.string.state_activ
                    else -> R.string.state_inactiv
                },
                enabled = enabled,
                checkedMutableData = MutableLiveData<Boolean>().apply {
                    value = tam.isActive()
                }
        ), CoroutineScope {

    /**
     * holds the log tag
     */
    companion object {
        /**
         * Readable from outside, but only the companion can reassign it.
         */
        var TAG: String = "TamListItemViewModel"
            private set
    }

    /**
     * the TAM
     */
    var tam: Tam = tam

    /**
     * custom coroutine exception handler
     */
    private val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Logger.exception(
                "NetworkLiveData",
                "Exception in fragment coroutine (${this.javaClass.simpleName})",
                exception)
    }

    /**
     * custom job
     */
    private var job: CompletableJob = Job()

    /**
     * Cancel all outstanding coroutine of this job when
     * the view model is cleared
     */
    override fun onCleared() {
        // Cancelling the shared job cancels every coroutine started by handleSwitchChecked that is
        // still running.
        if (job.isActive) job.cancel()

        super.onCleared()
    }

    /**
     * coroutine context with exception handler to log exceptions in this view model
     */
    override val coroutineContext: CoroutineContext by lazy {
        // Built on first access, so every launch runs on the main thread under the same job and
        // exception handler.
        job +
                Dispatchers.Main +
                exceptionHandler

    }

    /**
     * override label text
     *
     * @param context
     * @return the label of the tam or the default header if it has none
     */
    override fun getLabelText(context: Context): String =
            tam.getName() ?: context.getString(R.string.answering_machine_header)

    /**
     * override switch state handler
     *
     * @param view
     * @param checked
     */
    override fun handleSwitchChecked(view: View, checked: Boolean) {

        // The switch shows the requested state before the request returns and stays disabled until
        // either branch below re-enables it.
        isChecked.value = checked
        isEnabled.value = false

        launch {

            // Captured before the request, so the success and failure branches store the same
            // time.
            val timestamp = System.currentTimeMillis()

            try {
                when {
                    checked -> ApiProvider.getInstance()
                            .getClient(null)
                            .getTamService()
                            .activateTam(tam.getId())

                    else -> ApiProvider.getInstance()
                            .getClient(null)
                            .getTamService()
                            .deactivateTam(tam.getId())
                }

                // The Tam is changed only after the service call returns without throwing.
                tam.setTimestamp(timestamp)
                tam.setActive(checked)
                CallForwardingPersister.persist(tam)

                // The state text is derived from the Tam's updated active flag, e.g. checked true
                // gives state_activ.
                stateText.postValue(getStateTextResource())
                isEnabled.postValue(true)

            } catch (e: CancellationException) {
                // Rethrown so that cancellation from onCleared is not treated as a failed request
                // and does not revert or persist anything.
                throw e
            } catch (e: Exception) {

                // On failure, the opposite of the requested state is stored and persisted, and the
                // switch is reverted to match.
                tam.setTimestamp(timestamp)
                tam.setActive(!checked)
                CallForwardingPersister.persist(tam)

                isChecked.postValue(!checked)

                Logger.error(
                        TAG,
                        "ERROR on request TAM",
                        e)

                // The dialog uses the context of the view that was toggled.
                ErrorDialogHelper.showError(
                        view.context,
                        e,
                        view
                )

                // Re-enabled on both paths, so the switch never stays disabled after a completed
                // request.
                isEnabled.postValue(true)
            }
        }
    }

    /**
     * @return the string resource of the state text
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getStateTextResource(): Int {
        // Reads the Tam's current flag, so it follows any change made by handleSwitchChecked.
        return when (tam.isActive()) {
            true -> R.string.state_activ
            else -> R.string.state_inactiv
        }
    }
}
