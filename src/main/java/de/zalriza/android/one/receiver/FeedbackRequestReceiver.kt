/*
 * Shows a FeedbackRequestDialogFragment in the given FragmentManager when a broadcast arrives and
 * passes the intent's messageStringId on as the dialog argument. The fixed fragment tag is how a
 * dialog that is already shown is found.
 */
package de.zalriza.android.one.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import de.zalriza.android.one.fragments.dialogs.FeedbackRequestDialogFragment

class FeedbackRequestReceiver(private val fragmentManager: FragmentManager) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val fragmentTag = "FeedbackRequestReceiver"
        val lastDialog = fragmentManager.findFragmentByTag(fragmentTag)
        // Display only one dialog at a time. To prevent multiple call in background.
        if (lastDialog == null) {
            val dialogFragment = FeedbackRequestDialogFragment()
            val args = Bundle()
            // messageStringId falls back to 0 when the broadcast leaves it out, and is passed on
            // unchanged.
            args.putInt(
                "messageStringId",
                intent.getIntExtra("messageStringId", 0)
            )
            dialogFragment.arguments = args
            dialogFragment.show(fragmentManager, fragmentTag)
        }
    }

    companion object
}
