/*
 * Forwards taps on a network button and a settings button to the listener's onNetworkSelected and
 * onSettingsSelected. This is the same wiring DualActionFragment uses, over a different layout
 * binding. The factory sets the listener, onCreateView creates the binding, onViewCreated attaches
 * the clicks and onDestroyView nulls the binding.
 */
package app.ui.fragments

import app.databinding.OptionsBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.SectionListener

class OptionsFragment : ListenerFragment() {

    private var _binding: OptionsBinding? = null
    /**
     * Reading this before onCreateView or after onDestroyView throws.
     */
    private val binding get() = _binding!!

    companion object Factory {
        fun newInstance(listener: SectionListener): OptionsFragment {
            return OptionsFragment().also { f -> f.listener = listener }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.networkButton.setOnClickListener {
            listener.onNetworkSelected()
        }
        binding.settingsButton.setOnClickListener {
            listener.onSettingsSelected()
        }
    }
}
