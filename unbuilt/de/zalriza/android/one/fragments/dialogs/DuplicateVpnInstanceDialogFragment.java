/*
 * Shows one of two VPN alerts: a failure notice that can offer to open the box's web interface in
 * a browser, or a notice that the VPN connection was removed. The two static factories differ only
 * in whether the arguments carry EXTRA_FAILED set to true, and onCreateDialog reads that flag to
 * pick a builder method. The failure path looks up the current box through BoxCommunicator and
 * keeps it in mTelbeVia. It then uses it for the message text and again when the positive button
 * builds the browser address. Its own onCreateDialog replaces the parent's type switch, so it
 * takes from VpnDialogFragment only inherited behaviour such as the non-cancelable setup in
 * onCreateView.
 */
package de.zalriza.android.one.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.communication.BoxCommunicator;
import de.zalriza.android.one.features.support.FeatureSupport;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.utils.NetworkUtils;
import de.zalriza.fundamentals.utils.ToastUtils;
import de.zalriza.android.fundamentals.logger.Logger;

public class DuplicateVpnInstanceDialogFragment extends VpnDialogFragment {
    private static final String TAG = DuplicateVpnInstanceDialogFragment.class.getName();
    /**
     * Argument key whose true value selects the failure dialog; when the key or the whole bundle
     * is absent, the removed dialog is shown.
     */
    private static final String EXTRA_FAILED = "FAILED";


    /**
     * Set only by onCreateFailedDialog and read by openVpnConfigPageInBrowser, so it stays null
     * for the removed dialog and whenever no current box is known.
     */
    private TelbeVia mTelbeVia = null;


    /**
     * Wird gedrückt, wenn der Benutzer auf "VPN-Konfiguration in der FRITZ!Box öffnen" klickt.
     *
     * Dieser Button ist nur im Dialog über die fehlgeschlagene VPN-Einrichtung vorhanden.
     */
    private void onOpenVpnConfigClicked(DialogInterface dialog, int which) {
        openVpnConfigPageInBrowser();
    }


    /**
     * Erstellt einen UI-Dialog, der den Benutzer über die fehlgeschlagene VPN-Einrichtung
     * informiert.
     */
    public static DuplicateVpnInstanceDialogFragment createFailedDialog() {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FAILED, true);

        DuplicateVpnInstanceDialogFragment dialog = new DuplicateVpnInstanceDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }


    /**
     * Erstellt einen UI-Dialog, der den Benutzer über das Entfernen der VPN-Verbindung informiert.
     */
    public static DuplicateVpnInstanceDialogFragment createRemovedDialog() {
        // No arguments are set here, so onCreateDialog sees a null bundle, reads failed as false
        // and builds the removed dialog.
        DuplicateVpnInstanceDialogFragment dialog = new DuplicateVpnInstanceDialogFragment();
        return dialog;
    }


    private Dialog onCreateFailedDialog() {
        // Zeige eine andere Hilfe an, sollte das Gerät DHCP nutzen. Ansonsten eine neutrale Info.
        BoxCommunicator communicator = BoxCommunicator.getInstance(getContext());
        mTelbeVia = communicator.getCurrentBox();

        String message;
        // The DHCP message takes no format argument; the other message is formatted with the box
        // name, which is empty when there is no current box.
        if (mTelbeVia != null && NetworkUtils.INSTANCE.isDhcpMode(mTelbeVia.getConnectionMode())) {
            message = getString(R.string.dialog_vpn_setup_failed_message_reason_dhcp);
        }
        else {
            String box = mTelbeVia == null ? "" : mTelbeVia.getName();
            message = getString(R.string.dialog_vpn_setup_failed_message, box);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_vpn_setup_failed_title)
                .setMessage(message)
                .setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
        // The open button is added only when a box is known, because the browser address is built
        // from mTelbeVia.
        if (mTelbeVia != null) {
            builder.setPositiveButton(R.string.dialog_vpn_setup_failed_button_open, (dialog, which) -> onOpenVpnConfigClicked(dialog, which));
        }
        return builder.create();
    }


    private Dialog onCreateRemovedDialog() {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_vpn_removed_title)
                .setMessage(R.string.dialog_vpn_removed_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> { })
                .create();
    }


    private void openVpnConfigPageInBrowser() {
        if (mTelbeVia == null) {
            return;
        }

        try {
            String webInterfaceAddress;
            if (FeatureSupport.INSTANCE.supportsHttps(mTelbeVia.getFirmwareVersion())) {
                String hostname = mTelbeVia.getAddressInfo().getHost(true);
                String port = mTelbeVia.getAddressInfo().getPort(true);
                webInterfaceAddress = "https://" + hostname + ":" + port;
            }
            else {
                String ipv4Address = mTelbeVia.getAddressInfo().getIpv4Address();
                webInterfaceAddress = "http://" + ipv4Address;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webInterfaceAddress));
            getActivity().startActivity(browserIntent);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            ToastUtils.show(R.string.error_opening_box_ui);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        boolean failed = arguments != null && arguments.getBoolean(EXTRA_FAILED, false);

        return failed ? onCreateFailedDialog() : onCreateRemovedDialog();
    }
}
