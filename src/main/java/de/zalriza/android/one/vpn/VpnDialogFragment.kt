/*
 * Builds the app's VPN alert dialogs from a serializable DialogType, and hands the user's choice
 * back to the parent fragment manager as fragment results. Callers either map a VpnException
 * through DialogType.fromVpnException or pass a type directly to createInstance or
 * createInstanceWithCallback. The type travels in the arguments bundle, so a recreated fragment
 * can read it again. onCreateDialog reads the type and sends it to one apply method, which sets
 * the title, message and buttons on a shared AlertDialog.Builder. Buttons post request keys such
 * as retry, cancel or consent, and onDismiss then posts "dismiss" for every type except the
 * TelbeVia one.
 */
package de.zalriza.android.one.vpn

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.vpn.ConnectionQuality
import callback.RemoteChangedWarningCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.branolia.vpn.api.exceptions.AlwaysOnVpnDetectedException
import de.zalriza.android.branolia.vpn.api.exceptions.ApplicationNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.ServerHasNoIpV4Exception
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.branolia.vpn.api.exceptions.WeakConnectionDetectedException
import de.zalriza.android.one.activities.StartActivity
import de.zalriza.android.one.login.LoginManager
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.repository.RepositoryProvider
import boxconfig.FritzBoxConfigurator as TelbeViaConfigurator
import de.zalriza.android.one.vpn.VpnDialogFragment.DialogType.*
import java.io.Serializable

/**
 * A [DialogFragment] for communication logic errors and for only displaying errors from the VPN module
 */
class VpnDialogFragment : DialogFragment() {

    /**
     * Serializable lets a type go into the arguments bundle through bundleOf. Matching with is
     * checks the class, so it still works if restoring the arguments produces a fresh instance of
     * one of these objects.
     */
    sealed class DialogType : Serializable {
        companion object {
            /**
             * The when branches are tried in order and the first match wins. A
             * WeakConnectionDetectedException copies its weakConnectionType into a new
             * WeakConnectionDialogType. Any exception not listed falls to GenericErrorDialogType,
             * which onCreateDialog shows as the generic retry dialog. ConnectionRetry, TelbeVia,
             * Info, OkError and RemoteChanged cannot come out of this mapping.
             */
            fun fromVpnException(vpnException: VpnException): DialogType {
                return when (vpnException) {
                    is VpnConnectionNotPreparedException -> NotPreparedDialogType
                    is AlwaysOnVpnDetectedException -> AlwaysOnVpnDialogType
                    is ServerHasNoIpV4Exception -> NoIpV4ServerDialogType
                    is VpnViewModel.NoVpnCredentialsAvailable -> NoCredentialsDialogType
                    is InvalidVpnCredentialsException -> InvalidCredentialsDialogType
                    is VpnViewModel.ClientHasNoIpV4Exception -> ClientNoIpV4DialogType
                    is VpnViewModel.RemoteAccessIsNullException, is VpnViewModel.RemoteAddressResolveException -> GenericErrorDialogType
                    is WeakConnectionDetectedException -> WeakConnectionDialogType(vpnException.weakConnectionType)
                    is ApplicationNotPreparedException -> ApplicationNotPreparedDialogType
                    is VpnViewModel.VpnFromHomeNetworkException -> HomeNetworkVpnDialogType
                    else -> GenericErrorDialogType
                }
            }
        }

        object NoIpV4ServerDialogType : DialogType()
        object AlwaysOnVpnDialogType : DialogType()
        object ConnectionRetryDialogType : DialogType()
        object GenericErrorDialogType : DialogType()
        object TelbeViaDialogType : DialogType()
        object NotPreparedDialogType : DialogType()
        object InvalidCredentialsDialogType : DialogType()
        object InfoDialogType : DialogType()
        object HomeNetworkVpnDialogType : DialogType()
        object NoCredentialsDialogType : DialogType()
        object ClientNoIpV4DialogType : DialogType()
        object ApplicationNotPreparedDialogType : DialogType()
        /**
         * This is the only type that carries data. putSerializable in applyWeakConnectionDialog
         * stores this value, so ConnectionQuality has to be Serializable.
         */
        class WeakConnectionDialogType(val weakConnectionType: ConnectionQuality) : DialogType()

        object OkErrorDialogType : DialogType()
        object RemoteChangedDialogType : DialogType()

    }

    /**
     * Stays null until onCreateDialog reads it from the arguments. onDismiss reads it to decide
     * whether to post "dismiss".
     */
    var dialogType: DialogType? = null
        private set

    /**
     * Set by createInstanceWithCallback on that instance only. A dialog that the system restores
     * (after rotation or process death) is a new instance without it.
     */
    private var remoteChangedWarningDialogCallback: RemoteChangedWarningCallback? = null

    companion object {
        /**
         * Puts the type under "args_dialogtype", the key onCreateDialog reads. Without this
         * argument, onCreateDialog throws.
         */
        fun createInstance(dialogType: DialogType): VpnDialogFragment =
            VpnDialogFragment().apply {
                arguments = bundleOf("args_dialogtype" to dialogType)
            }

        /**
         * Use this only for RemoteChangedDialogType. For any other type, the stored callback is
         * never read.
         */
        fun createInstanceWithCallback(
            dialogType: DialogType,
            callback: RemoteChangedWarningCallback,
        ): VpnDialogFragment {
            return VpnDialogFragment().apply {
                // The OK button of RemoteChangedDialogType calls it.
                remoteChangedWarningDialogCallback = callback
                arguments = bundleOf("args_dialogtype" to dialogType)
            }
        }

        /**
         * Every instance returns the same tag, the class's simple name.
         */
        fun getTag(): String = VpnDialogFragment::class.java.simpleName
    }

    /**
     * With a null listener, the OK button only closes the dialog, and onDismiss then posts
     * "dismiss".
     */
    private fun applyAlwaysOnVpnDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.apply {
            setTitle(R.string.vpn_error_vpn_always_on_detected_title)
            setMessage(R.string.vpn_error_vpn_always_on_detected_text)
            setPositiveButton(R.string.vpn_connection_button_ok, null)
        }
    }

    private fun applyClientNoIpV4Dialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.apply {
            setPositiveButton(android.R.string.ok, null)
            setTitle(R.string.vpn_dialog_no_client_ip_address_title)
            setMessage(R.string.vpn_dialog_no_client_ip_address_message)
        }
    }

    /**
     * Shows a fixed title and message, whatever error happened.
     */
    private fun applyOkErrorDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.apply {
            setTitle(R.string.vpn_errordialog_title)
            setMessage(R.string.vpn_error)
            setPositiveButton(android.R.string.ok, null)
        }
    }

    /**
     * The message depends on the selected box. If a box is selected and the firmware version check
     * passes, the 800 text is shown. Otherwise the 721 text is shown, with the box's localIpv4 or
     * an empty string filled into it. For example, with no box selected the user sees the 721 text
     * with an empty address and only the Abort button.
     */
    private fun applyTelbeViaDialog(dialogBuilder: AlertDialog.Builder) {
        val selectedTelbeVia =
            RepositoryProvider.getTelbeViaRepository().getSelectedBox()
        val message =
            if (selectedTelbeVia != null && FirmwareVersionUtils.isVersionAtLeast(
                    TelbeViaConfigurator.getFirmwareVersion(selectedTelbeVia), 6, 80
                )
            ) {
                getString(R.string.dialog_not_connected_to_telbevia_description_800)
            } else {
                val ipAddress = selectedTelbeVia?.localIpv4 ?: ""
                getString(R.string.dialog_not_connected_to_telbevia_description_721, ipAddress)
            }

        dialogBuilder.setTitle(R.string.dialog_not_connected_to_telbevia_title)
            .setMessage(message)
            .setNegativeButton(R.string.abort) { dialog, _ -> dialog.dismiss() }

        // Start is offered only when a box is selected, because the login needs that box to be
        // present.
        if (selectedTelbeVia != null) {
            dialogBuilder.setPositiveButton(R.string.start) { _, _ ->
                val _loginManager = LoginManagerCache.getOrCreateManager(requireContext(), "VpnDialogFragment")
                val loginManager: LoginManager = _loginManager
                loginManager.loginAndOpenGui(requireActivity())

                // This is the androidx extension, which posts to parentFragmentManager, the same
                // manager the other request keys use.
                setFragmentResult("dismiss", Bundle.EMPTY)
            }
        }
    }

    /**
     * Same buttons and keys as applyRetryDialog, but with a fixed retry message. The button's
     * result is posted before the dialog closes, so a listener gets the retry or cancel key first
     * and "dismiss" after it.
     */
    private fun applyConnectionRetryDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.vpn_connection_retry_title)
        dialogBuilder.setMessage(R.string.vpn_connection_retry_text)
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_retry) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_CONNECTION_RETRY", Bundle.EMPTY
            )
        }
        dialogBuilder.setNegativeButton(R.string.vpn_connection_button_abort) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_CONNECTION_CANCEL", Bundle.EMPTY
            )
        }
    }

    /**
     * Information only. OK closes the dialog, and the caller learns of it only through "dismiss".
     */
    private fun applyNoCredentialsDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.vpn_errordialog_no_credentials_title)
        dialogBuilder.setMessage(R.string.vpn_errordialog_no_credentials_message)
        dialogBuilder.setPositiveButton(android.R.string.ok, null)
    }

    /**
     * The title and message are set even when no callback exists, so a restored dialog still shows
     * the warning.
     */
    private fun applyRemoteChangedDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.vpn_remote_changed_warning_title)
        dialogBuilder.setMessage(R.string.vpn_remote_changed_warning_message)
        dialogBuilder.setNegativeButton(R.string.vpn_notprepared_dialog_dismiss) { dialog, _ -> dialog.dismiss() }
        // The callback runs only on OK. Dismissing goes through onDismiss and posts "dismiss" like
        // the other types. A restored dialog has no callback; it then offers only dismiss.
        remoteChangedWarningDialogCallback?.let { callback ->
            dialogBuilder.setPositiveButton(R.string.vpn_connection_button_ok) { _, _ ->
                callback.onAccept()
            }
        }
    }

    private fun applyNoIpV4ServerDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setPositiveButton(android.R.string.ok, null)
        dialogBuilder.setTitle(R.string.vpn_errordialog_no_ip_address_title)
        dialogBuilder.setMessage(R.string.vpn_errordialog_no_ip_address_message)
    }

    /**
     * startActivity runs on this fragment, which needs it to be attached. The extra keys ask
     * StartActivity to show the home network screen.
     */
    private fun applyNotPreparedDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.vpn_notprepared_dialog_title)
        dialogBuilder.setMessage(R.string.vpn_notprepared_dialog_message)
        // The button opens the home network screen (where the VPN is switched) and closes the dialog.
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_ok) { dialog, _ ->
            startActivity(Intent(
                requireContext(), StartActivity::class.java
            ).putExtra("extra_action", "action_show_homenetwork"))
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(R.string.vpn_notprepared_dialog_dismiss) { dialog, _ -> dialog.dismiss() }
    }

    /**
     * The empty lambda acts like a null listener: the button just closes the dialog.
     */
    private fun applyInvalidCredentialsDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setTitle(R.string.vpn_error_invalid_vpn_credentials_title)
        dialogBuilder.setMessage(R.string.vpn_error_invalid_vpn_credentials_message)
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_ok) { _, _ -> }
    }

    /**
     * No title is set, so only the message and OK appear.
     */
    private fun applyInfoDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setMessage(R.string.vpn_information_dialog_text)
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_ok) { _, _ ->
        }
    }

    /**
     * Like the info dialog, this has no title and only an OK button.
     */
    private fun applyHomeNetworkVpnDialog(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.setMessage(R.string.vpn_information_dialog_home_network_text)
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_ok) { _, _ ->
        }
    }

    /**
     * Shared by GenericErrorDialogType and ApplicationNotPreparedDialogType, which differ only in
     * messageResId. Both post the same two keys, so a listener cannot tell which error led to the
     * retry.
     */
    private fun applyRetryDialog(dialogBuilder: AlertDialog.Builder, messageResId: Int) {
        dialogBuilder.setTitle(R.string.vpn_connection_retry_title)
        dialogBuilder.setMessage(messageResId)
        dialogBuilder.setPositiveButton(R.string.vpn_connection_button_retry) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_CONNECTION_RETRY", Bundle.EMPTY
            )
        }
        dialogBuilder.setNegativeButton(R.string.vpn_connection_button_abort) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_CONNECTION_CANCEL", Bundle.EMPTY
            )
        }
    }

    private fun applyWeakConnectionDialog(
        dialogBuilder: AlertDialog.Builder, weakConnectionType: ConnectionQuality
    ) {
        dialogBuilder.setTitle(R.string.vpn_error_weak_connection_type_title)
        // Three qualities have their own text. For example, MOBILE_WEAK shows the cellular text.
        when (weakConnectionType) {
            ConnectionQuality.WLAN_OR_LAN_NO_INTERNET -> dialogBuilder.setMessage(R.string.vpn_error_weak_connection_type_vpn_internet_error_message)
            ConnectionQuality.MOBILE_WEAK -> dialogBuilder.setMessage(R.string.vpn_error_weak_connection_type_cellular_weak_message)
            ConnectionQuality.WLAN_OR_LAN_WEAK -> dialogBuilder.setMessage(R.string.vpn_error_weak_connection_type_wlan_weak_message)
            else -> {
                Logger.warn(
                    "VpnDialogFragment",
                    "No weak connection warning available for $weakConnectionType"
                )
                dialogBuilder.setMessage(weakConnectionType.toString())
            }
        }
        // Both buttons post REQUEST_KEY_WEAK_CONNECTION_CONSENT. BUNDLE_KEY_CONSENT tells accept
        // (true) from decline (false), and the quality is sent back so the receiver knows which
        // warning was answered.
        dialogBuilder.setPositiveButton(R.string.vpn_error_weak_connection_type_positive_action) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_WEAK_CONNECTION_CONSENT", Bundle().apply {
                    putBoolean("BUNDLE_KEY_CONSENT", true)
                    putSerializable("BUNDLE_KEY_WEAK_CONNECTION_TYPE", weakConnectionType)
                }
            )
        }
        dialogBuilder.setNegativeButton(R.string.vpn_error_weak_connection_type_negative_action) { _, _ ->
            parentFragmentManager.setFragmentResult(
                "REQUEST_KEY_WEAK_CONNECTION_CONSENT", Bundle().apply {
                    putBoolean("BUNDLE_KEY_CONSENT", false)
                    putSerializable("BUNDLE_KEY_WEAK_CONNECTION_TYPE", weakConnectionType)
                }
            )
        }
    }

    //return dialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // as? gives null when the argument is missing or of another type. That null reaches the
        // else branch below and throws IllegalArgumentException.
        dialogType = arguments?.getSerializable("args_dialogtype") as? DialogType
        val dialogBuilder = AlertDialog.Builder(requireContext())
        // Each type builds its dialog through exactly one apply method. A new DialogType subclass
        // needs its own branch here, or it reaches the throwing else branch.
        when (dialogType) {
            is AlwaysOnVpnDialogType -> applyAlwaysOnVpnDialog(dialogBuilder)
            is ClientNoIpV4DialogType -> applyClientNoIpV4Dialog(dialogBuilder)
            is ConnectionRetryDialogType -> applyConnectionRetryDialog(dialogBuilder)
            is NoCredentialsDialogType -> applyNoCredentialsDialog(dialogBuilder)
            is NoIpV4ServerDialogType -> applyNoIpV4ServerDialog(dialogBuilder)
            is GenericErrorDialogType -> applyRetryDialog(
                dialogBuilder,
                R.string.vpn_connection_retry_message_generic_error
            )

            is WeakConnectionDialogType -> applyWeakConnectionDialog(
                dialogBuilder, (dialogType as WeakConnectionDialogType).weakConnectionType
            )

            is ApplicationNotPreparedDialogType -> applyRetryDialog(
                dialogBuilder, R.string.vpn_connection_retry_message_not_prepared
            )

            is TelbeViaDialogType -> applyTelbeViaDialog(dialogBuilder)
            is InvalidCredentialsDialogType -> applyInvalidCredentialsDialog(dialogBuilder)
            is NotPreparedDialogType -> applyNotPreparedDialog(dialogBuilder)
            is InfoDialogType -> applyInfoDialog(dialogBuilder)
            is HomeNetworkVpnDialogType -> applyHomeNetworkVpnDialog(dialogBuilder)
            is OkErrorDialogType -> applyOkErrorDialog(dialogBuilder)
            is RemoteChangedDialogType -> applyRemoteChangedDialog(dialogBuilder)
            else -> throw IllegalArgumentException("Unknown dialog type: $dialogType")
        }
        // Buttons given a listener or null close the dialog after their click handler runs, and
        // onDismiss follows.
        return dialogBuilder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On a DialogFragment, setting isCancelable also applies to the dialog that already
        // exists. Back presses and outside touches then do nothing, so the dialog closes only
        // through its buttons.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * super.onDismiss runs first and lets the fragment remove itself. The result posted afterwards
     * goes to the parent fragment manager under "dismiss", with an empty bundle.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The TelbeVia dialog is left out here because its Start button posts "dismiss" itself.
        // Closing it with Abort therefore sends no "dismiss" result at all.
        if (dialogType !is TelbeViaDialogType) {
            setFragmentResult(
                "dismiss",
                Bundle.EMPTY
            )
        }
    }
}
