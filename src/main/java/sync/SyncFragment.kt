package sync

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.StartActivity
import de.zalriza.android.one.setup.QuadeTixActivity
import de.zalriza.android.one.setup.QuadeTixViewModel

/**
 * Shown once the login to the found box succeeded: the box search's view model makes the box the
 * current one and reads its data (syncData); when the box's data is loaded, the app starts again
 * from StartActivity, which opens the main screen for the current box.
 */
class SyncFragment : Fragment() {

    private lateinit var viewModel: QuadeTixViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        viewModel = ViewModelProvider(activity, QuadeTixActivity.ViewModelFactory(activity.application))
            .get(QuadeTixViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sync, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getSearchFinished().observe(viewLifecycleOwner) { _: Unit? -> openMainScreen() }
        viewModel.syncData()
    }

    private fun openMainScreen() {
        val activity = activity ?: return
        activity.startActivity(
            Intent(activity, StartActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
