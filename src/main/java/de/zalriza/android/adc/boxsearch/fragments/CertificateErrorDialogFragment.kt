package de.zalriza.android.adc.boxsearch.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import de.zalriza.android.adc.boxutils.models.CertificateFingerprint

import v8.StringIds

/**
 * DialogFragment to be used if an untrusted certificate was detected during a connect attempt.
 * Allows user to add certificate as trusted and reports the choice to the [SslCertificateDialogCallbacks].
 */
internal class CertificateErrorDialogFragment : DialogFragment() {

// region static

    internal companion object {
        /**
         * The keys are private, so newInstance is the only place that writes these arguments.
         */
        private const val ARGUMENT_BOX_ID = "certificate_error_extra_box_id"
        private const val ARGUMENT_FINGERPRINT = "certificate_error_extra_fingerprint"
        private const val ARGUMENT_TEMP_TRUST = "certificate_error_extra_temp_trust"
        private const val ARGUMENT_ERROR_TEXT = "certificate_error_extra_error_message"

        /**
         * @param boxId                  id of the box the user tried to connect to
         * @param certificateFingerprint fingerprint of the certificate to trust
         * @param trustTemporarily       whether to trust this certificate only temporarily
         * @param errorMessage           optional error text
         * @return creates a new fragment instance with the provided parameter and wraps the possible errorMessage into the body text
         */

        fun newInstance(
            boxId: String,
            certificateFingerprint: CertificateFingerprint,
            trustTemporarily: Boolean,
            errorMessage: String?
        ): CertificateErrorDialogFragment {
            // The fingerprint is stored as a Parcelable and read back with getParcelable in
            // onCreateDialog.
            val arguments: Bundle = bundleOf(
                ARGUMENT_BOX_ID to boxId,
                ARGUMENT_FINGERPRINT to certificateFingerprint,
                ARGUMENT_TEMP_TRUST to trustTemporarily
            )
            // The key is omitted for a null message. Reading it back then gives null, which
            // selects the generic body text.
            if (errorMessage != null) {
                arguments.putString(ARGUMENT_ERROR_TEXT, errorMessage)
            }

            return CertificateErrorDialogFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * The temporary flag given to newInstance decides which callback receives the user's
         * choice.
         */
        private fun onCertificateDecision(
            trustTemporarily: Boolean,
            certificateErrorDialogFragment: CertificateErrorDialogFragment,
            boxId: String,
            certificate: CertificateFingerprint,
            dialog: DialogInterface,
            which: Int
        ) {
            if (trustTemporarily) {
                certificateErrorDialogFragment.callbacks.onCertificateTrustedTemporarily(boxId, certificate)
            } else {
                certificateErrorDialogFragment.callbacks.onCertificateTrusted(boxId, certificate)
            }
        }
    }

// endregion

// region callbacks

    internal interface SslCertificateDialogCallbacks {
        /**
         * gets called when the user decided to trust the certificate temporarily
         *
         * @param boxId                  the id of the box that called this dialog
         * @param certificateFingerprint the fingerprint of the certificate
         */

        fun onCertificateTrustedTemporarily(boxId: String, certificateFingerprint: CertificateFingerprint)

        /**
         * gets called when the user decided to trust the certificate
         *
         * @param boxId                  the id of the box that called this dialog
         * @param certificateFingerprint the fingerprint of the certificate
         */

        fun onCertificateTrusted(boxId: String, certificateFingerprint: CertificateFingerprint)
    }

    /**
     * Set in onAttach. Reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callbacks: SslCertificateDialogCallbacks

// endregion

// region override

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the attaching context is checked, not a parent fragment. A host that lacks the
        // interface fails at attach time.
        callbacks = when {
            context is SslCertificateDialogCallbacks -> {
                context
            }

            else -> {
                throw ClassCastException("$context must implement SslCertificateDialogCallbacks")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This check runs before requireArguments so that the error message names the likely
        // cause.
        if (arguments == null) {
            throw IllegalArgumentException("Arguments must not be null. Seems like you did not use newInstance to create this fragment")
        }

        val boxId = requireArguments().getString(ARGUMENT_BOX_ID)
            ?: throw IllegalArgumentException("boxId must not be null")

        val certificate = requireArguments().getParcelable<CertificateFingerprint>(ARGUMENT_FINGERPRINT)
            ?: throw IllegalArgumentException("CertificateFingerprint must not be null")

        // This throws a NullPointerException if the fingerprint has no user-friendly form.
        val certificateFingerprint = certificate.userFriendlyCertificateFingerprint!!

        // A missing flag defaults to temporary trust.
        val trustTemporarily = requireArguments().getBoolean(ARGUMENT_TEMP_TRUST, true)

        val errorText = requireArguments().getString(ARGUMENT_ERROR_TEXT)
        // An empty error text is treated like a missing one and shows the generic message.
        val bodyText = if (!errorText.isNullOrEmpty()) {
            getString(StringIds.modal_body_SSLTrustCustom, errorText, certificateFingerprint)
        } else {
            getString(StringIds.modal_body_SSLTrust, certificateFingerprint)
        }

        // The dialog cannot be cancelled, so it closes only through the trust or cancel button.
        isCancelable = false
        return AlertDialog.Builder(
            requireContext()
        ).apply {
            setTitle(StringIds.modal_headline_SSLTrust)
            setMessage(bodyText)
            setPositiveButton(getString(StringIds.button_trust)) { dialog, which ->
                onCertificateDecision(trustTemporarily, this@CertificateErrorDialogFragment, boxId, certificate, dialog, which)
            }
            // Cancel has no listener, so the dialog closes and neither callback runs.
            setNegativeButton(android.R.string.cancel, null)
        }.create().apply {
            isCancelable = false
        }
    }

// endregion
}
