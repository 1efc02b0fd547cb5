package app.events

import app.ftp.dialogs.BaseDialogFragment
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel

/**
 * An event that can be launched to show a custom dialog.
 *
 * @param fragment the fragment to show
 */
class FtpDialogFragmentEvent(val fragment: BaseDialogFragment<out FtpBaseDialogViewModel>)
