/*
 * Shows an auth code passed in through the fragment arguments and reveals more text when the
 * more-info button is tapped. It also turns a back key press into the listener's home action. The
 * factory stores the code in a Bundle and sets the listener. onCreateView inflates the binding,
 * onViewCreated reads the code and wires the handlers, and onDestroyView drops the binding.
 */
package app.ui.fragments

import app.databinding.AuthCodeBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.fragments.SectionListener

class AuthCodeFragment : ListenerFragment() {

    private var _binding: AuthCodeBinding? = null
    /**
     * Valid only from onCreateView to onDestroyView; outside that span the !! throws.
     */
    private val binding get() = _binding!!

    companion object Factory {
        private const val AUTHCODE_ARGUMENT_KEY = "auth_code"

        fun newInstance(authCode: String, listener: SectionListener): AuthCodeFragment {
            return AuthCodeFragment().also { f ->
                f.listener = listener
                f.arguments = bundleOf(
                    AUTHCODE_ARGUMENT_KEY to authCode,
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AuthCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.authCodeText.text = arguments?.getString(AUTHCODE_ARGUMENT_KEY)
        binding.moreInfoButton.setOnClickListener {
            binding.tfauthStartedTextMoreInfo.visibility = View.VISIBLE
        }

        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            var consume = false

            // Only the back key's release is consumed, so each press calls onHomeSelected once;
            // its down event and every other key return false.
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
