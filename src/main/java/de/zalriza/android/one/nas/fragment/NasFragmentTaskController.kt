package de.zalriza.android.one.nas.fragment

import app.ftp.FtpTask
import app.ftp.dialogs.BaseDialogFragment
import app.transfer.SafDownloadListener
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel

/**
 * Interface to attach tasks to a [androidx.fragment.app.Fragment].
 */
interface NasFragmentTaskController {
    /**
     * Attach a task to the calling fragment
     */
    fun startTask(fragment: BaseDialogFragment<out FtpBaseDialogViewModel?>, stopListener: SafDownloadListener?, task: FtpTask?)
    /**
     * Remove a task from the calling fragment
     */
    fun stopTask(fragment: BaseDialogFragment<out FtpBaseDialogViewModel?>)

	/**
	 * Add completion listener to the current task for the specified fragment.
	 */
	fun addCompletionListener(fragment: BaseDialogFragment<out FtpBaseDialogViewModel?>, completionListener: FtpTask.TaskListener)
}
