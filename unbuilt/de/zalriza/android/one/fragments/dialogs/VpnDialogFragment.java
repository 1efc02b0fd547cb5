/*
 * Renders one of several VPN status dialogs from a single fragment class, choosing the kind by an
 * int type that a static factory stores in the fragment arguments. onCreateDialog reads that type
 * and hands an AlertDialog.Builder to a matching build method, except for the connecting and
 * disconnecting states, which return a ProgressDialog directly. Button callbacks report the user's
 * choice by posting retry, cancel or consent events on AppEventBus, each carrying getTag() so
 * receivers can tell which shown dialog answered. The context field is filled in onAttach and read
 * by the builders, so they rely on onAttach running before onCreateDialog. Because the type lives
 * in the arguments, a recreated fragment rebuilds the same dialog.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.connection.events.WeakConnectionConsentEvent;
import de.zalriza.android.one.connection.warning.ConnectionWarning.WeakConnectionReason;
import de.zalriza.android.one.vpn.events.VpnCancelConnectingEvent;
import de.zalriza.android.one.vpn.events.VpnCancelEvent;
import de.zalriza.android.one.vpn.events.VpnRetryEvent;
import de.zalriza.fundamentals.utils.AppEventBus;
import de.zalriza.android.fundamentals.logger.Logger;

public class VpnDialogFragment extends DialogFragment {

    /**
     * These values are written to the arguments by the factories and matched in onCreateDialog.
     * Zero doubles as the fallback: null arguments, or a bundle without the type key, both yield 0
     * and so the setup error dialog.
     */
    private static final int TYPE_VPN_SETUP_ERROR									= 0;
    private static final int TYPE_VPN_NO_IPV4 										= 1;
    private static final int TYPE_VPN_CONNECTION_LOST 								= 2;
    private static final int TYPE_VPN_CONNECTION_NOT_CONFIGURED 					= 3;
    private static final int TYPE_VPN_CONNECTING 									= 4;
    private static final int TYPE_VPN_DISCONNECTING 								= 5;
    private static final int TYPE_VPN_FILE_DESCRIPTOR_NOT_PREPARED 					= 6;
    private static final int TYPE_VPN_CONNECTION_WEAK 								= 7;
    private static final int TYPE_VPN_CONNECTION_GUEST 								= 8;
    private static final int TYPE_VPN_GENERIC_NO_IPV4 								= 9;

    /**
     * Keys for the fragment arguments; the weak-connection key holds the reason's name as a
     * string, which onCreateDialog turns back into the enum.
     */
    private static final String BUNDLE_DIALOGTYPE = "args_dialogtype";
    private static final String BUNDLE_WEAK_CONNECTION = "args_weak_connection";

    /**
     * Set in onAttach and used by onCreateDialog and the progress dialog builders in place of
     * requireContext().
     */
    private Context context;


    /*__________________________________________________________________________________________________
    |                                                                                                   |
    |   EVENT LISTENERS                                                                                 |
    |__________________________________________________________________________________________________*/

    private void onRetryGuestConnectionClicked(DialogInterface dialog, int which) {
        // The guest, connection-lost and setup-error retry buttons all post the same
        // VpnRetryEvent; only the fragment tag distinguishes which dialog sent it.
        AppEventBus.getInstance().post(new VpnRetryEvent(getTag()));
    }

    private void onCancelGuestConnectionClicked(DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new VpnCancelEvent(getTag()));
    }



    /**
     * Cancelling while connecting posts its own event type, separate from the VpnCancelEvent used
     * by the error dialogs.
     */
    private void onCancelConnectingClicked(DialogInterface dialog, int which) {
        Logger.info("VPN","click cancel vpn");
        AppEventBus.getInstance().post(new VpnCancelConnectingEvent(getTag()));
    }

    private void onRetryConnectionLostClicked(DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new VpnRetryEvent(getTag()));
    }

    private void onCancelConnectionLostClicked(DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new VpnCancelEvent(getTag()));
    }

    private void onRetrySetupErrorClicked(DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new VpnRetryEvent(getTag()));
    }

    private void onCancelSetupErrorClicked(DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new VpnCancelEvent(getTag()));
    }

    /**
     * The consent flag is true here and false in the cancel handler; the reason is passed along so
     * the receiver knows which warning was answered.
     */
    private void onConsentWeakConnectionClicked(WeakConnectionReason reason, DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new WeakConnectionConsentEvent(getTag(), true, reason));
    }

    private void onCancelWeakConnectionClicked(WeakConnectionReason reason, DialogInterface dialog, int which) {
        AppEventBus.getInstance().post(new WeakConnectionConsentEvent(getTag(), false, reason));
    }




    /*__________________________________________________________________________________________________
    |                                                                                                   |
    |   DIALOG BUILDERS                                                                                 |
    |__________________________________________________________________________________________________*/

    private void buildGenericNoIpv4Dialog(AlertDialog.Builder builder) {
        // This variant sets no title, unlike the other no-IPv4 dialog. A null listener means the
        // OK button only dismisses the dialog and posts no event.
        builder.setMessage(R.string.dialog_generic_no_public_ipv4_address_message);
        builder.setPositiveButton(android.R.string.ok, null);
    }

    /**
     * Reuses the connection-failed title and the retry and cancel labels of the setup error
     * dialog, but with the guest network message.
     */
    private void buildGuestConnectionWarningDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_error_vpn_connection_failed_title);
        builder.setMessage(R.string.dialog_establish_vpn_warning_wlan_guest);
        builder.setPositiveButton(R.string.dialog_error_vpn_connection_failed_button_retry,
                (dialog, which) -> onRetryGuestConnectionClicked(dialog, which));
        builder.setNegativeButton(R.string.dialog_error_vpn_connection_failed_button_cancel,
                (dialog, which) -> onCancelGuestConnectionClicked(dialog, which));
    }

    private void buildNoIpv4Dialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_no_public_ipv4_address_title);
        builder.setMessage(R.string.dialog_no_public_ipv4_address_message);
        builder.setPositiveButton(android.R.string.ok, null);
    }

    private void buildNoVpnConnectionConfiguredDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_no_vpn_connection_configured_title);
        builder.setMessage(R.string.dialog_no_vpn_connection_configured_message);
        builder.setPositiveButton(android.R.string.ok, null);
    }

    /**
     * Built without the shared builder, so onCreateDialog returns it directly. Its only button is
     * cancel, which posts VpnCancelConnectingEvent.
     */
    private Dialog buildVpnConnectingDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.dialog_establish_vpn_message));
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.button_dialog_establish_vpn_cancel),
                (di,i) -> onCancelConnectingClicked(di, i));
        return dialog;
    }

    private void buildVpnConnectionLostDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.dialog_vpn_connection_lost_title);
        builder.setMessage(R.string.dialog_vpn_connection_lost_message);
        builder.setPositiveButton(R.string.dialog_vpn_connection_lost_button_retry,
                (dialog, which) -> onRetryConnectionLostClicked(dialog, which));
        builder.setNegativeButton(R.string.dialog_vpn_connection_lost_button_cancel,
                (dialog, which) -> onCancelConnectionLostClicked(dialog, which));
    }

    /**
     * Has no buttons; together with setCancelable(false) in onCreateView it cannot be closed by
     * the user and stays until code dismisses the fragment.
     */
    private Dialog buildVpnDisconnectingDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.dialog_disconnecting_vpn_message));
        return dialog;
    }

    /**
     * The message is a parameter so the general setup error and the file-descriptor case share one
     * title and the same retry and cancel buttons.
     */
    private void buildVpnSetupErrorDialog(AlertDialog.Builder builder, int messageId) {
        builder.setTitle(R.string.dialog_error_vpn_connection_failed_title);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.dialog_error_vpn_connection_failed_button_retry,
                (dialog, which) -> onRetrySetupErrorClicked(dialog, which));
        builder.setNegativeButton(R.string.dialog_error_vpn_connection_failed_button_cancel,
                (dialog, which) -> onCancelSetupErrorClicked(dialog, which));
    }

    /**
     * Each known reason maps to its own message. Any other reason is logged and its raw enum text
     * is shown as the message, while both buttons still report that reason.
     */
    private void buildWeakConnectionWarningDialog(AlertDialog.Builder builder, WeakConnectionReason reason) {
        builder.setTitle(R.string.title_dialog_establish_vpn_warning);
        switch (reason) {
            case WLAN_NO_INTERNET:
                builder.setMessage(R.string.dialog_establish_vpn_warning_wlan_nointernet);
                break;

            case MOBILE_WEAK:
                builder.setMessage(R.string.dialog_establish_vpn_warning_mobile_weak);
                break;

            case DATA_SAVER_MODE:
                builder.setMessage(R.string.dialog_establish_vpn_warning_data_saver_mode);
                break;

            default:
                Logger.warning("VPN", "No weak connection warning available for " + reason);
                builder.setMessage(reason.toString());
        }

        builder.setPositiveButton(R.string.button_dialog_establish_vpn_warning_consent,
                (dialog, which) -> onConsentWeakConnectionClicked(reason, dialog, which));
        builder.setNegativeButton(R.string.button_dialog_establish_vpn_cancel,
                (dialog, which) -> onCancelWeakConnectionClicked(reason, dialog, which));
    }





    /*__________________________________________________________________________________________________
    |                                                                                                   |
    |   FACTORIES                                                                                       |
    |__________________________________________________________________________________________________*/

    private static VpnDialogFragment createVpnDialogFragment(Bundle bundle) {
        VpnDialogFragment dialog = new VpnDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns the simple class name, so every dialog of this class gets the same string regardless
     * of its type.
     */
    public static String getFragmentTag() {
        return VpnDialogFragment.class.getSimpleName();
    }

    public static VpnDialogFragment newGenericNoIpv4Dialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_GENERIC_NO_IPV4);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newNoIpv4Dialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_NO_IPV4);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newNoVpnConnectionConfiguredDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_CONNECTION_NOT_CONFIGURED);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newSetupVpnErrorDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_SETUP_ERROR);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnConnectingDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_CONNECTING);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnConnectionGuestDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_CONNECTION_GUEST);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnConnectionLostDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_CONNECTION_LOST);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnConnectionWeakDialog(WeakConnectionReason reason) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_CONNECTION_WEAK);
        // Stored as a string and restored with WeakConnectionReason.valueOf in onCreateDialog, so
        // toString must yield the constant's name for the lookup to match.
        bundle.putString(BUNDLE_WEAK_CONNECTION, reason.toString());
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnDisconnectingDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_DISCONNECTING);
        return createVpnDialogFragment(bundle);
    }

    public static VpnDialogFragment newVpnFileDescriptorNotPrepared() {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_DIALOGTYPE, TYPE_VPN_FILE_DESCRIPTOR_NOT_PREPARED);
        return createVpnDialogFragment(bundle);
    }



    /*__________________________________________________________________________________________________
    |                                                                                                   |
    |   LIFECYCLE                                                                                       |
    |__________________________________________________________________________________________________*/

    @Override
    public void onAttach(Context context) {
        // The stored context is what the dialog builders use.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments give type 0, which selects the setup error dialog.
        int type = args == null ? 0 : args.getInt(BUNDLE_DIALOGTYPE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (type) {
            case TYPE_VPN_SETUP_ERROR:
                buildVpnSetupErrorDialog(builder, R.string.dialog_error_vpn_connection_failed_message);
                break;

            case TYPE_VPN_FILE_DESCRIPTOR_NOT_PREPARED:
                buildVpnSetupErrorDialog(builder, R.string.dialog_error_vpn_file_descriptor_not_prepared);
                break;

            case TYPE_VPN_NO_IPV4:
                buildNoIpv4Dialog(builder);
                break;

            case TYPE_VPN_GENERIC_NO_IPV4:
                buildGenericNoIpv4Dialog(builder);
                break;

            case TYPE_VPN_CONNECTION_LOST:
                buildVpnConnectionLostDialog(builder);
                break;

            case TYPE_VPN_CONNECTION_NOT_CONFIGURED:
                buildNoVpnConnectionConfiguredDialog(builder);
                break;

            // The progress dialogs return early because they do not use the builder prepared
            // above.
            case TYPE_VPN_CONNECTING:
                return buildVpnConnectingDialog();

            case TYPE_VPN_DISCONNECTING:
                return buildVpnDisconnectingDialog();

            case TYPE_VPN_CONNECTION_WEAK:
                // With null arguments the name "NONE" is looked up instead; valueOf accepts only
                // the exact name of a declared constant.
                WeakConnectionReason reason = WeakConnectionReason.valueOf(args == null ? "NONE" : args.getString(BUNDLE_WEAK_CONNECTION));
                buildWeakConnectionWarningDialog(builder, reason);
                break;

            case TYPE_VPN_CONNECTION_GUEST:
                buildGuestConnectionWarningDialog(builder);
                break;
        }

        // A type with no matching case leaves the builder untouched, so a dialog without title,
        // message or buttons is returned.
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies to every dialog of this class and its subclasses: back presses and outside
        // touches do not dismiss it, so the user must use a button or code must dismiss it.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
