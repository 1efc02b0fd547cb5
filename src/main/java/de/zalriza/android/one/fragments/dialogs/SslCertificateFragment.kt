/*
 * Asks the user whether to trust a server certificate, shows its colon-hex fingerprint, and
 * records the fingerprint for the box connection identified by macA when the user accepts.
 * newInstance packs macA, the fingerprint, the trust mode and an optional cause message into
 * arguments. onCreateDialog reads them back, picks a product-specific message template and wires
 * the trust button. Temporary trust sets the fingerprint properties on the connection; otherwise
 * storeCertificateFingerprint is called. Cancel only logs a warning.
 */
package de.zalriza.android.one.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.network.CertificateFingerprint
import de.zalriza.android.one.network.utils.toFingerprint
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import app.product.ProductStringHelper
import de.zalriza.android.fundamentals.utils.StringUtils as NetworkUtils

class SslCertificateFragment : DialogFragment() {

    /**
     * The repository is fetched once, when the fragment instance is constructed.
     */
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cf: CertificateFingerprint? = arguments?.getParcelable(EXTRA_CERTIFICATE_FINGERPRINT)
        val fp = cf?.let {
            it.toFingerprint()
        }
        val fingerprint = fp?.toColonHex()
        // A missing bundle or key yields false, which selects the storeCertificateFingerprint path
        // on acceptance.
        val tempTrust = arguments?.getBoolean(EXTRA_TRUST_TEMPORARILY_ONLY, false) ?: false
        // An absent cause becomes "", which selects the template without a cause below.
        val messageString = arguments?.getString(EXTRA_ERROR_MESSAGE) ?: ""
        // macA is mandatory, so creating the dialog fails with IllegalArgumentException without
        // it.
        val macA: String = arguments?.getString(EXTRA_MAC_A) ?: throw IllegalArgumentException("macA must not be null")
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle(R.string.avm_certificate_title)

        // The message, the non-cancelable flag and the trust button are set only when the
        // repository returns a current entry. Otherwise the dialog has just the title and Cancel,
        // and it stays cancelable.
        telbeViaRepository.getCurrent()?.let {
            val locale = requireContext().resources.configuration.locales.get(0)
            val messageTemplate: String
            val message: String

            if (NetworkUtils.isNullOrEmpty(messageString)) {
                val msgArray = requireContext().resources
                        .getStringArray(R.array.ssl_error_connect_popup_message_template)
                messageTemplate = ProductStringHelper.selectByProductType(msgArray, telbeViaRepository.getCurrentMac(), false)
                // This template gets the fingerprint alone. The other branch passes the cause
                // first and the fingerprint second.
                message = String.format(locale, messageTemplate, fingerprint)
            } else {
                val msgArray = requireContext().resources
                        .getStringArray(R.array.ssl_error_connect_popup_message_template_with_telbevia_cause)
                messageTemplate = ProductStringHelper.selectByProductType(msgArray, telbeViaRepository.getCurrentMac(), false)
                message = String.format(locale, messageTemplate, messageString, fingerprint)
            }

            dialogBuilder.setMessage(message)
            // This is the fragment's flag, not the builder's. Back and outside taps no longer
            // close the dialog, so the user must press a button.
            setCancelable(false)

            // Without a certificate fingerprint, no trust button is offered.
            cf?.let {
                dialogBuilder.setPositiveButton(R.string.avm_certificate_trusted) { _, _ ->
                    val fp = it.toFingerprint()
                    fp?.let {
                        val boxConnection = RepositoryProvider.getBoxConnection(macA)
                        if (tempTrust) {
                            // Both fingerprint setters receive the same value, and
                            // storeCertificateFingerprint is not called in this branch.
                            boxConnection.fingerprint = (fp)
                            boxConnection.setFingerprint2(fp)
                        } else {
                            boxConnection.storeCertificateFingerprint(cf, true)
                        }
                    }
                }
            }
        }
        // Cancel is added whatever the repository state, and it only writes a log entry.
        dialogBuilder.setNegativeButton(R.string.avm_cancel) { _, _ ->
            Logger.instance.warn("New certificate not accepted")
        }

        return dialogBuilder.create()
    }

    companion object {
        val TAG: String = "SslCertificateFragment"
        private const val EXTRA_CERTIFICATE_FINGERPRINT = "fingerprint"
        private const val EXTRA_MAC_A = "mac_a"
        private const val EXTRA_TRUST_TEMPORARILY_ONLY = "temp_trust"
        private const val EXTRA_ERROR_MESSAGE = "error_message"

        /**
         *
         * @param macA macA of the box/session for which the fingerprint should be applied
         * @param certificateFingerprint fingerprint to be used
         * @param tempTrust do trust for temporarily for current app runtime only?
         * @param errorMessage cause message from telbeVia origin, without any prefix.
         * @return the fragment.
         */
        fun newInstance(macA: String, certificateFingerprint: CertificateFingerprint?, tempTrust: Boolean, errorMessage: String?): SslCertificateFragment {
            val args = Bundle()
            args.putString(EXTRA_MAC_A, macA)
            args.putParcelable(EXTRA_CERTIFICATE_FINGERPRINT, certificateFingerprint)
            args.putBoolean(EXTRA_TRUST_TEMPORARILY_ONLY, tempTrust)
            // Null or empty messages are left out, so the reader sees a missing key and falls back
            // to "".
            if (!NetworkUtils.isNullOrEmpty(errorMessage)) {
                args.putString(EXTRA_ERROR_MESSAGE, errorMessage)
            }
            val result = SslCertificateFragment()
            result.arguments = args
            return result
        }
    }
}
