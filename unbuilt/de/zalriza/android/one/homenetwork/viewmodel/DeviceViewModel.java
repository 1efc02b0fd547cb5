/*
 * Backs one device row in the home-network list. The constructor fixes isFritzDevice, taking it
 * from the device itself for smart-home entries and from its MAC otherwise, and caches whether a
 * service URL exists. canOpen combines that cache, the guest flag and the remote-access rules of
 * the repository's current box. openDeviceUi looks the box up again and posts an OpenVpnUrlEvent
 * when remote or an OpenBoxGuiEvent when local, with tracking. The remaining getters derive
 * titles, icons and mesh labels for data binding. Neither position nor the repository is parceled.
 */
package de.zalriza.android.one.homenetwork.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.databinding.BaseObservable;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.homenetwork.model.HomeDevice;
import de.zalriza.android.one.repository.BoxRepository;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.RemoteAccess;
import de.zalriza.android.one.models.VpnCredentials;
import de.zalriza.android.one.event.OpenBoxGuiEvent;
import de.zalriza.android.one.ui.event.OpenMeshSettingsEvent;
import de.zalriza.android.one.utils.MeshUtils;
import de.zalriza.android.one.utils.VpnStateUtils;
import de.zalriza.android.one.network.remote.NetworkSettings;
import de.zalriza.android.one.vpn.event.OpenVpnUrlEvent;
import de.zalriza.android.util.vpn.state.VpnConnectionState;
import de.zalriza.android.fundamentals.logger.Logger;

import shared.common.core.tracking.Tracker;
import org.greenrobot.eventbus.EventBus;
import de.zalriza.android.fundamentals.utils.StringUtils;
import shared.common.core.util.net.MacUtils;

public class DeviceViewModel extends BaseObservable implements Parcelable {

    // merken uns die Position in der Liste
    private int position;
    // indicates whether it is a Fritz device
    public final boolean isFritzDevice;
    private HomeDevice device;
    /**
     * When not injected through the package-private constructor, canOpen and openDeviceUi fill
     * this lazily with BoxRepository.getInstance(null). It is also null after unparceling until
     * one of them runs.
     */
    private BoxRepository boxRepository;
    // wir laden uns die Verfügbarkeit der Service-URL direkt - muss man nicht dauernd fragen
    private boolean hasServiceUrl;

    /**
     * Same rule as the box card: the VPN must be configured and have a non-empty username.
     */
    private boolean hasVpnAccess(TelbeVia box) {
        VpnCredentials vpnCredentials = box.getVpnCredentials();
        boolean hasUsername = vpnCredentials != null && !StringUtils.isEmpty(vpnCredentials.getUsername());
        return  box.isVpnConfigured() && hasUsername;
    }

    /**
     * Called only from the two constructors, so the cached flag reflects serviceUrl at
     * construction time.
     */
    private void updateServiceUrlFlag() {
        hasServiceUrl = !StringUtils.isEmpty(device.serviceUrl);
    }

    /**
     * Guests are refused even locally. A non-guest is allowed locally at once, and remotely only
     * with remote access enabled and VPN access. Example: non-guest, remote, remote access
     * disabled gives false.
     */
    private boolean isRemoteAllowed(boolean remote, TelbeVia box) {
        boolean remoteAllowed = false;
        if (!device.guest) { // Gäste machen wir nicht auf
            if (!remote) { // lokal ist es immer erlaubt
                return true;
            }
            RemoteAccess remoteAccess = box.getRemoteAccess();
            if (remoteAccess != null && remoteAccess.isEnabled() && hasVpnAccess(box)) {
                remoteAllowed = true;
            }
        }
        return remoteAllowed;
    }

    /**
     * Returns false while the repository has no current box. Otherwise the remote flag comes from
     * NetworkSettings for that box's id.
     */
    public boolean canOpen() {
        if (boxRepository == null) {
            boxRepository = BoxRepository.getInstance(null);
        }
        TelbeVia box = boxRepository.getCurrentBox();
        if (box == null) {
            return false;
        }
        return isOpenAllowed(NetworkSettings.instance.isRemote(box.getId()), box);
    }

    /**
     * Both the service-URL check and the remote rule must pass; guests fail both.
     */
    public boolean isOpenAllowed(final boolean remote, TelbeVia box) {
        return canOpenServiceUrl() && isRemoteAllowed(remote, box);
    }

    /**
     * A model restored from a parcel has position 0, so it reports even.
     */
    public boolean isEvenPosition() {
        return position % 2 == 0;
    }

    /**
     * Fetches the box again after canOpen and returns if it is now null. Unlike the box card, the
     * remote path always posts the VPN event, whatever the current VPN state.
     */
    public void openDeviceUi(View view) {
        if (canOpen()) {
            if (boxRepository == null) {
                boxRepository = BoxRepository.getInstance(null);
            }
            TelbeVia box = boxRepository.getCurrentBox();
            if (box == null) {
                return;
            }
            boolean remote = NetworkSettings.instance.isRemote(box.getId());
            // ServiceURL - wir machen sie auf
            Uri serviceUrl = Uri.parse(device.serviceUrl);
            if (remote) {
                Logger.log("Open home device ServiceUrl from remote");
                // Einloggerei - schmeiß das Event.
                EventBus.getDefault().post(new OpenVpnUrlEvent(serviceUrl, isFritzDevice));
                Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus",
                        isFritzDevice ? "Home_network_list_Fritz_Device" : "Home_network_list_other_device");
            } else {
                Logger.log("Open home device ServiceUrl");
                EventBus.getDefault().post(new OpenBoxGuiEvent(serviceUrl, isFritzDevice));
                // Local path: tracks "already established" when the VPN state is CONNECTED, and
                // the local label otherwise.
                if (VpnStateUtils.getVpnState() == VpnConnectionState.CONNECTED) {
                    Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus",
                            isFritzDevice ? "Home_network_list_Fritz_Device_VPN_already_established" :
                                    "Home_network_list_other_device_VPN_already_established");
                } else {
                    if (VpnStateUtils.getVpnState() == VpnConnectionState.CONNECTED) {
                        Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus",
                                isFritzDevice ? "Home_network_list_Fritz_Device_VPN_already_established" :
                                        "Home_network_list_other_device_VPN_already_established");
                    } else {
                        Tracker.trackEvent("Heimnetzverbindung", "Ursprung_des_Heimnetzverbindungsaufbaus",
                                isFritzDevice ? "Home_network_list_Fritz_Device_local" : "Home_network_list_other_device_local");
                    }
                }
            }
        }
    }

    public void openMeshSettings(final View view) {
        if (isMeshable()) {
            EventBus.getDefault().post(new OpenMeshSettingsEvent());
        }
    }

    public int getConnectionIconRes() {
        return device.getConnectionIconRes();
    }

    public String getTitle(Context context) {
        // Smart-home devices show only the type name; others add " - " and the connection name, as
        // in T - C.
        return device.getTypeName(context) + (device.smartHome ? "" : " - " + device.getConnectionName(context));
    }

    /**
     * Repeaters and powerline devices show product and host as P / h. Otherwise a host starting
     * with fritz. is replaced by the product name when one is known.
     */
    public String getDisplayName() {
        String name = device.hostName;

        if (device.isRepeater() || device.isPowerline()) {
            name = device.productName + " / " + name;
        } else {
            if (device.productName != null && name.startsWith("fritz.")) {
                name = device.productName;
            }
        }

        return name;
    }

    /**
     * A device without isFritzDevice gets the guest icon only while online. Every other device,
     * including an offline one without the flag, gets the small logo.
     */
    public Drawable getIcon(Context context) {
        if (!isFritzDevice && device.isOnline()) {
            return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_guest);
        } else {
            return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_logo_small);
        }
    }

    /**
     * Visible for mesh slaves and for meshable devices; getSubtitle shows the meshable label for
     * the latter and the meshed label otherwise.
     */
    public int getVisibility() {
        return isMeshSlave() || isMeshable() ? View.VISIBLE : View.GONE;
    }

    public String getSubtitle(Context context) {
        if (isMeshable()) {
            return context.getString(R.string.inline_meshable_short);
        } else {
            return context.getString(R.string.inline_meshed_short);
        }
    }

    public boolean isInHomeNetwork() {
        return isFritzDevice || device.isOnline();
    }

    public boolean isMeshable() {
        // Requires a non-null capability, a device that is not already a mesh slave, isFritzDevice
        // set, and MeshUtils accepting the capability. The null test runs first, so MeshUtils is
        // never given null.
        return device.meshCapability != null && !device.meshSlave && isFritzDevice && MeshUtils.Companion.isMeshable(device.meshCapability);
    }

    public boolean isMeshSlave() {
        return device.meshSlave;
    }

    public DeviceViewModel(HomeDevice device, int position) {
        this(device, position, null);
    }

    /**
     * Package-private so a BoxRepository can be supplied. The public constructor passes null, and
     * the repository is then fetched on first use. isFritzDevice is final, so each branch must
     * assign it.
     */
    DeviceViewModel(HomeDevice device, int position, BoxRepository boxRepository) {
        this.position = position;
        if (device.smartHome) {
            isFritzDevice = device.isFritzDevice();
        } else {
            isFritzDevice = MacUtils.isFritzMac(device.getMac());
        }
        this.device = device;
        this.boxRepository = boxRepository;
        updateServiceUrlFlag();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a byte before the device, and the Parcel constructor reads them in
        // the same order. Position is not written.
        dest.writeByte((byte) (isFritzDevice ? 1 : 0));
        dest.writeParcelable(device, flags);
    }

    public boolean canOpenServiceUrl() {
        // Uses the flag cached at construction rather than the current serviceUrl.
        return hasServiceUrl && !device.guest;
    }

    public static final Creator<DeviceViewModel> CREATOR = new Creator<DeviceViewModel>() {
        public DeviceViewModel createFromParcel(Parcel in) {
            return new DeviceViewModel(in);
        }

        public DeviceViewModel[] newArray(int size) {
            return new DeviceViewModel[size];
        }
    };

    private DeviceViewModel(Parcel in) {
        // Takes isFritzDevice from the parcel instead of recomputing it from the device.
        isFritzDevice = in.readByte() != 0;
        device = in.readParcelable(HomeDevice.class.getClassLoader());
        updateServiceUrlFlag();
    }
}
