/*
 * Backs the box card in the home-network list. loadAddress reads the box's connection info into a
 * display address, an IPv4 or IPv6 label and an http URI, and the getters format these for the
 * layout. openBoxGui uses remote access, VPN credentials and the current VPN state to decide
 * whether to post an OpenVpnUrlEvent or an OpenBoxGuiEvent on the default EventBus, and it records
 * tracking events. Parceling writes only the box; unparceling rebuilds the address state by
 * calling loadAddress.
 */
package de.zalriza.android.one.homenetwork.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RemoteAccess;
import de.zalriza.android.one.models.VpnCredentials;
import de.zalriza.android.one.event.OpenBoxGuiEvent;
import de.zalriza.android.one.utils.ClipboardUtils;
import de.zalriza.android.one.utils.VpnStateUtils;
import de.zalriza.android.one.network.remote.NetworkSettings;
import de.zalriza.android.one.vpn.event.OpenVpnUrlEvent;
import de.zalriza.android.util.vpn.state.VpnConnectionState;
import de.zalriza.android.fundamentals.logger.Logger;

import shared.common.core.tracking.Tracker;
import org.greenrobot.eventbus.EventBus;
import de.zalriza.android.fundamentals.utils.StringUtils;
import shared.common.core.util.Toaster;

/**
 * Wraps one TelbeVia. address, secondaryAddress, the address type and boxUri are filled only by
 * loadAddress.
 */
public class BoxViewModel extends BaseObservable implements Parcelable {

    public String address;
    public String secondaryAddress;
    private int addressTypeResId;
    private final TelbeVia box;

    private Uri boxUri;

    /**
     * The text is captured when the listener is set, so later changes to the source are not
     * copied. Returning true consumes the long click.
     */
    public static void setCopyOnLongClick(final TextView textView, final String textToCopy) {
        textView.setOnLongClickListener(v -> {
            ClipboardUtils.copy(v.getContext(), textToCopy);
            Toaster.showToast(R.string.box_address_copied_to_clipboard);
            return true;
        });
    }

    /**
     * Needs both a configured VPN and a non-empty username; null credentials count as no access.
     */
    private boolean hasVpnAccess() {
        VpnCredentials vpnCredentials = box.getVpnCredentials();
        boolean hasUsername = vpnCredentials != null && !StringUtils.isEmpty(vpnCredentials.getUsername());
        return  box.isVpnConfigured() && hasUsername;
    }

    protected void updateUri() {
        boxUri = Uri.parse("http://" + box.getConnectionInfo().getHost());
    }

    /**
     * Precondition: loadAddress has already set addressTypeResId and address.
     */
    public String getAddressWithType(Context context) {
        return context.getString(addressTypeResId) + " " + address;
    }

    /**
     * Only null becomes a dash; an empty address is returned unchanged.
     */
    public String getAddressOrDash() {
        return address == null ? "-" : address;
    }

    public int getVisibility() {
        return isThisBox() ? View.VISIBLE : View.GONE;
    }

    public String getMeshedLabel(Context context) {
        return context.getString(R.string.inline_meshed_short);
    }

    /**
     * Evaluates as !remote || (remoteAllowed && hasVpnAccess()). A local caller is therefore
     * allowed without the VPN check running, while a remote caller needs remote access enabled and
     * VPN access.
     */
    public boolean isRemoteAccessAllowed(final boolean remote) {
        RemoteAccess remoteAccess = box.getRemoteAccess();
        boolean remoteAllowed = remoteAccess != null && remoteAccess.isEnabled();
        // wir kommen lokal - immer OK, oder remote UND remote verfügbar
        return !remote || remoteAllowed && hasVpnAccess();
    }

    public boolean canOpenGui() {
        return isRemoteAccessAllowed(NetworkSettings.instance.isRemote(box.getId()));
    }

    public boolean isThisBox() {
        return box.thisBox;
    }

    /**
     * Uses the boxUri set by loadAddress, and does nothing if canOpenGui is false. Remote with VPN
     * off posts OpenVpnUrlEvent. Any other case posts OpenBoxGuiEvent, then tracks "already
     * established" if the state is CONNECTED, and otherwise tracks "local" only when not remote.
     * So remote with the VPN enabled but not CONNECTED posts the event and tracks nothing.
     */
    public void openBoxGui(final View view) {
        boolean remote = NetworkSettings.instance.isRemote(box.getId());
        if (canOpenGui()) {
            // wir kommen remote und das VPN ist nicht aktiv: Event für den Aufbau, außerdem Tracking
            if (remote && !VpnStateUtils.isVpnEnabled()) {
                Logger.log("Open Box-GUI from remote");
                EventBus.getDefault().post(new OpenVpnUrlEvent(boxUri, true));
                Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus", "Home_network_list_TelbeVia");
            } else {
                // lokal, oder remote und VPn offen. Trotzdem Event und Tracking
                Logger.log("Open Box-GUI");
                EventBus.getDefault().post(new OpenBoxGuiEvent(boxUri, true));
                if (VpnStateUtils.getVpnState() == VpnConnectionState.CONNECTED) {
                    Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus", "Home_network_list_TelbeVia_VPN_already_established");
                } else {
                    if (!remote) {
                        Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus", "Home_network_list_TelbeVia_local");
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the box; the address fields are rebuilt from it when the parcel is read.
        dest.writeParcelable(box, flags);
    }

    public static final Creator<BoxViewModel> CREATOR = new Creator<BoxViewModel>() {
        public BoxViewModel createFromParcel(Parcel in) {
            return new BoxViewModel(in);
        }

        public BoxViewModel[] newArray(int size) {
            return new BoxViewModel[size];
        }
    };

    public void loadAddress() {
        updateUri();
        address = box.getConnectionInfo().getAddress();
        if (!StringUtils.isEmpty(address)) {
            // A colon marks IPv6. Square brackets are stripped, so [a:b] becomes a:b with the IPv6
            // label. A null or empty address falls through to the IPv4 label.
            addressTypeResId = address.indexOf(':') > -1 ? R.string.header_connection_address_type_ipv6 : R.string.header_connection_address_type_ipv4;
            address = address.replace("]", "").replace("[", "");
        } else {
            addressTypeResId = R.string.header_connection_address_type_ipv4;
        }
        secondaryAddress = box.getSecondaryAddress();
        box.getLastSpeedTestTimestamp();
    }


    /**
     * Reads the box in the same order writeToParcel wrote it, then recomputes the derived fields.
     */
    private BoxViewModel(Parcel in) {
        box = in.readParcelable(TelbeVia.class.getClassLoader());
        loadAddress();
    }

    /**
     * Leaves the address fields and boxUri unset; call loadAddress before reading them.
     */
    public BoxViewModel(TelbeVia box) {
        this.box = box;
    }
}
