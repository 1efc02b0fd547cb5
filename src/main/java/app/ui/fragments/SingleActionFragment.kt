/*
 * Shows one action button whose tap calls the listener's onNetworkSelected. The factory sets the
 * listener, onCreateView inflates the binding, onViewCreated attaches the click and onDestroyView
 * releases the binding.
 */
package app.ui.fragments

import app.databinding.SingleActionBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.SectionListener

class SingleActionFragment : ListenerFragment() {

    private var _binding: SingleActionBinding? = null
    /**
     * The !! throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object Factory {
        fun newInstance(listener: SectionListener): SingleActionFragment {
            return SingleActionFragment().also { f -> f.listener = listener }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SingleActionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionButton.setOnClickListener {
            // The single button leads to the network choice, as the two-button screens' network
            // buttons do.
            listener.onNetworkSelected()
        }
    }
}
