/*
 * Shows the remote access help screen: sets the action bar title, clears the subtitle, and when
 * the guide link is tapped opens the URI from a string resource through an ACTION_VIEW intent. The
 * binding exists only while the fragment's view does.
 */
package app.fragments2

import app.R
import app.databinding.RemoteAccessHelpBinding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.zalriza.android.branolia.core.ui.fragments.BaseFragment

class RemoteAccessHelpFragment : BaseFragment() {
    override val fragmentLayoutResId: Int get() = R.layout.remote_access_help

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.app_menu_remote_access_box)
        setActionBarSubtitle("")

        binding.guideLink.setOnClickListener {
            Uri.parse(requireContext().getString(R.string.guide_remote_access)).apply {
                // The action string given to the constructor is replaced on the next line, so the
                // intent that starts is ACTION_VIEW on the guide URI.
                val intent = Intent(Intent.CATEGORY_BROWSABLE, this)
                intent.action = Intent.ACTION_VIEW
                startActivity(intent)
            }
        }
    }

    private var _binding: RemoteAccessHelpBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getAnalyticsTrackingScreenName(): String = "Remote_Box_Gui_Access_Helper"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RemoteAccessHelpBinding.inflate(LayoutInflater.from(requireContext()))
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
