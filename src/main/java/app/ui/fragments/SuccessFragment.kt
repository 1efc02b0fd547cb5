/*
 * Shows a success button whose tap reports completion through the listener's onSuccess. The
 * factory sets the listener, onCreateView inflates the binding and onViewCreated attaches the
 * click. onDestroyView clears the binding so the view is not kept after it is destroyed.
 */
package app.ui.fragments

import app.databinding.SuccessBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.SectionListener

class SuccessFragment : ListenerFragment() {

    private var _binding: SuccessBinding? = null
    /**
     * Throws through !! outside the span from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    companion object Factory {
        fun newInstance(listener: SectionListener): SuccessFragment {
            return SuccessFragment().also { f -> f.listener = listener }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.successButton.setOnClickListener {
            listener.onSuccess()
        }
    }
}
