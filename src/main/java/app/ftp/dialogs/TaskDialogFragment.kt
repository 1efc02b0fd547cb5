package app.ftp.dialogs

import app.ftp.FtpTask
import app.transfer.SafDownloadListener
import de.zalriza.android.one.nas.fragment.NasFragmentTaskController
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel

/**
 * A dialog tied to an FTP task: the task it shows, the listener that stops it, or the listener
 * that the task it starts reports to. These go back to the host when the dialog is saved.
 */
abstract class TaskDialogFragment<T : FtpBaseDialogViewModel?> : BaseDialogFragment<T>() {

    @JvmField
    protected var stopListener: SafDownloadListener? = null
    @JvmField
    protected var task: FtpTask? = null

    fun setStopListener(listener: SafDownloadListener) {
        stopListener = listener
    }

    fun setTask(task: FtpTask) {
        this.task = task
    }

    fun setTaskListener(listener: FtpTask.TaskListener) {
        completionListener = listener
    }

    override fun saveTo(saver: NasFragmentTaskController) {
        val listener = stopListener
        if (listener != null) {
            saver.startTask(this, listener, task)
        } else {
            super.saveTo(saver)
        }
    }
}
