/*
 * Wires no buttons and only turns a back key press into the listener's home action. The factory
 * sets just the listener, and the binding lives from onCreateView until onDestroyView.
 * onViewCreated makes the root view focusable and focused, because a view's key listener only
 * receives events while that view holds focus.
 */
package app.ui.fragments

import app.databinding.BackKeyBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.SectionListener

class BackKeyFragment : ListenerFragment() {

    private var _binding: BackKeyBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object Factory {
        fun newInstance(listener: SectionListener): BackKeyFragment {
            return BackKeyFragment().also { f -> f.listener = listener }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BackKeyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            var consume = false

            // Consuming only ACTION_UP runs onHomeSelected once per press; the down event returns
            // false.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    consume = true
                    listener.onHomeSelected()
                }
            }

            consume
        }
    }
}
