package app.events

import app.ftp.dialogs.BaseDialogFragment
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel

/**
 * An event that can be launched to refresh a custom dialog.
 *
 * @param fragment the fragment to refresh
 */
class FtpDialogRefreshEvent(val fragment: BaseDialogFragment<out FtpBaseDialogViewModel>)
