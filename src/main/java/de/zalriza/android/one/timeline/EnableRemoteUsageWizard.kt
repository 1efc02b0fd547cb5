/*
 * Enables remote usage for the current telbevia from the timeline screen. start() stops early if
 * there is no current box or the connectivity handler already reports its label as remote.
 * Otherwise it logs in through a cached login manager, creates a progress dialog on the main
 * thread, and runs ChangeRemoteUsageStatusTask on a prioritized executor. The inner listener moves
 * every result back to the main dispatcher. It dismisses the dialog and refreshes a
 * TimelineFragment on success, or shows a toast and logs on error. The listener reads the lateinit
 * progressDialog and telbeVia, so it depends on start() having set both before the task is
 * created.
 */
package de.zalriza.android.one.timeline

import android.app.ProgressDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.evmetro.ResultCallback
import app.zaltetia.BoxConnectionMonitor
import app.product.ProductStringHelper
import app.ui.resourceids.ResourceIdTables
import app.task.ChangeRemoteUsageStatusTask
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as LoginUseCaseImpl
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.AsyncTaskRunner
import de.zalriza.android.one.utils.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**-------------------------------------------------------------------------------------------------
 * Implements the complete process necessary for enabling the remote access of a telbevia
 * on the timeline screen
 *-----------------------------------------------------------------------------------------------**/
class EnableRemoteUsageWizard(private val context: Context,
                              private val fragment: Fragment,
                              private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository) {

    companion object {
        /**
         * The full class name serves as the log tag and as the key passed to
         * LoginManagerCache.getOrCreateManager.
         */
        private val TAG : String = EnableRemoteUsageWizard::class.java.name
    }

    /**
     * Created inside the login callback before the task is built, so both listener paths find it
     * initialised when they dismiss it.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Assigned in start() only after the remote check passes, then handed to the task.
     */
    private lateinit var telbeVia: TelbeVia

    /**---------------------------------------------------------------------------------------------
     * Receives the callbacks of the ChangeRemoteUsageStatusTask
     *-------------------------------------------------------------------------------------------**/
    inner class ChangeRemoteUsageStatusLegacyTaskListener : ResultCallback<ChangeRemoteUsageStatusTask.ChangeResult?> {

        /**-----------------------------------------------------------------------------------------
         * Called on error, handles it using the CoroutineScope(Dispatchers.Main).launch {
         *---------------------------------------------------------------------------------------**/
        override fun onError(exception: Exception) {
            // The toast and dialog in handleError are always touched on the main dispatcher,
            // whichever thread invokes this callback.
            CoroutineScope(Dispatchers.Main).launch {
                handleError(exception)
            }
        }

        /**-----------------------------------------------------------------------------------------
         * Tells whether the task got cancelled
         *---------------------------------------------------------------------------------------**/
        override fun isCancelled(): Boolean {
            // The task counts as cancelled as soon as the fragment is being removed.
            return fragment.isRemoving
        }

        /**-----------------------------------------------------------------------------------------
         * Called when the task finished, continues in CoroutineScope(Dispatchers.Main).launch
         *---------------------------------------------------------------------------------------**/
        override fun onSuccess(result: ChangeRemoteUsageStatusTask.ChangeResult?) {
            CoroutineScope(Dispatchers.Main).launch {
                // When the fragment is no longer added, the dialog is left alone and no reload
                // happens.
                if (fragment.isAdded) {
                    progressDialog.dismiss()
                    // A reload additionally needs an attached activity that is not finishing,
                    // since refreshing a dying screen would be pointless.
                    if (!isCancelled()
                        && fragment.activity != null
                        && !fragment.requireActivity().isFinishing) {
                        reloadTimeline()
                    }
                }
            }
        }
    }

//-------------------------------------------------------------------------------------------------
    private fun handleError(exception: Exception) {
        // The toast uses the wizard's context and is shown even when the fragment has detached;
        // only the dialog dismissal depends on isAdded.
        LoginUseCaseImpl.showToast(context, R.string.error_change_remote_usage_state)
        Logger.error(TAG, "Error while changing remote usage", exception)
        if (fragment.isAdded) {
            this.progressDialog.dismiss()
        }
    }

    //-------------------------------------------------------------------------------------------------
    private fun reloadTimeline() {
        // Any other fragment type gets no refresh after a successful change.
        if (fragment is TimelineFragment) {
            (fragment).refresh(false)
        }
    }

    /**---------------------------------------------------------------------------------------------
     * Starts the process to enable the remote access for a TelbeVia
     *-------------------------------------------------------------------------------------------**/
    fun start() {
        // With no current box the wizard does nothing, without any message.
        val box = telbeViaRepository.getCurrent() ?: return

        // this is important to check if this active box is the selected box
        if (RepositoryProvider.connectivityHandler.isRemote(box.label)) {
            // The user is told why, and the method returns before telbeVia is set or a login
            // starts.
            LoginUseCaseImpl.showToast(this.context, R.string.error_change_remote_usage_label_active_on_start)
            return
        }
        this.telbeVia = box

        // TAG is the cache key, so repeated wizards reuse the same login manager.
        val loginManager = LoginManagerCache.getOrCreateManager(this.context, TAG)
        // The context must be a FragmentActivity or the cast throws ClassCastException. The
        // integer id is chosen from tertiaryIds using the external IP (empty when null) and the
        // DDNS flag (false when null).
        loginManager.loginAndGetClient(
            this.context as FragmentActivity,
            ProductStringHelper.selectByProductType(
                ResourceIdTables.tertiaryIds,
                telbeVia.externalIp.orEmpty(),
                telbeVia.ddnsEnabled ?: false
            ).toInt(),
            false
        ) {
            // The callback suspends here so the dialog is created on the main thread before the
            // task starts.
            withContext(Dispatchers.Main) {
                progressDialog = DialogHelper.createProgressDialog(this@EnableRemoteUsageWizard.context, true)
            }
            // The logged-in client from the callback, true, the stored telbeVia, the context and a
            // fresh listener are handed to the task.
            val task = ChangeRemoteUsageStatusTask(
                it,
                true,
                this@EnableRemoteUsageWizard.telbeVia,
                this@EnableRemoteUsageWizard.context,
                ChangeRemoteUsageStatusLegacyTaskListener()
            )
            // Runs on BoxConnectionMonitor's prioritized executor rather than a default one.
            AsyncTaskRunner.execute(task, BoxConnectionMonitor.getInstance().taskExecutor.getPrioritizedExecutor())
        }
    }
}
