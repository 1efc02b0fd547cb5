/*
 * Implements the WLAN configuration API over SOAP by mapping each requested WlanInterface to a
 * numeric service index, then running the matching action and unwrapping its body. The choice of
 * index depends on each interface's access point type, which is fetched once per index and kept in
 * a concurrent map. The guest interface is found by scanning indices from highest to lowest.
 * setWpsConfig reads the cached service description to choose between a legacy action sent with an
 * empty client PIN and the current action.
 */
package app.network.soap;

import app.api.WlanConfigApi;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.wlanconfiguration.GetInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetSecurityKeysResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetWlanExtInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetWpsInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.SetWpsConfigResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.scpd.Action;
import de.zalriza.efa.core.soap.scpd.Argument;
import de.zalriza.efa.core.soap.scpd.Service;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetSecurityKeys;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetWlanExtInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetWpsInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetEnable;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetGlobalEnable;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetWpsConfig;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetWpsConfigPrePsq19;
import lombok.SneakyThrows;
import net.calnetra.WlanConfigApi.WlanInterfaceIndex;
import redaction.ActionEntry;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class WlanSettings extends BaseRepository<SoapClient> implements WlanConfigApi {
    static {
        // Adds NewKeyPassphrase under WIPE to the inherited static actionEntries list once, when
        // the class loads; because the list is static, other subclasses add to the same list.
        actionEntries.add(new ActionEntry(ActionEntry.ActionType.WIPE, "NewKeyPassphrase"));
    }

    private final net.calnetra.WlanConfigApi interfaceService;
    private final List<String> guestAssociationActions = Arrays.asList("GetTotalAssociations", "GetGenericAssociatedDeviceInfo");
    private final List<String> infoActions = Arrays.asList("GetInfo", "X_AVM-DE_GetWLANExtInfo");
    /**
     * Cache of access point types per interface index, shared across threads. Entries are only
     * ever added, never removed, and a failed or null fetch stores nothing, so that index is
     * queried again on the next call.
     */
    private final ConcurrentHashMap<WlanInterfaceIndex, GetWlanExtInfoResponse.AccessPointType> accessPointTypes = new ConcurrentHashMap<>();

    public WlanSettings(SoapClient device) {
        super(device);
        interfaceService = device.getServices().getWlanConfigurationService();
    }

    /**
     * Builds a probe Argument describing the client PIN input, which supportsWps passes to
     * hasArgument on the SetWPSConfig action.
     */
    private static Argument createWpsArgument() {
        Argument argument = new Argument();
        argument.direction = "in";
        argument.name = "NewX_AVM-DE_WPSClientPIN";
        argument.relatedStateVariable = "X_AVM-DE_WPSClientPIN";
        return argument;
    }

    /**
     * Returns the first index, highest first, whose service the descriptions cache can find and
     * whose access point type is GUEST. Any exception from either check moves on to the next
     * index, and if no index qualifies an IllegalStateException is thrown.
     */
    private WlanInterfaceIndex findGuestInterface() {
        List<WlanInterfaceIndex> indices = Arrays.asList(WlanInterfaceIndex.values());
        // values() returns a new array on each call, so reversing the list backed by it leaves the
        // enum untouched.
        Collections.reverse(indices);
        for (WlanInterfaceIndex index : indices) {
            try {
                SoapDescriptionsCache.findService(device.getCacheKey(), "urn:dslforum-org:device:InternetGatewayDevice:1", "urn:dslforum-org:service:WLANConfiguration:" + index.getIndex());
                if (isGuestInterface(index)) {
                    return index;
                }
            } catch (Exception e) {
                // interface not available on this box, try the next one
            }
        }
        throw new IllegalStateException("No interface found for the guest network.");
    }

    private GetWlanExtInfoResponse fetchExtInfo(int index) {
        return ResponseUnwrapper.unwrapBody(execute(interfaceService.getWlanExtInfo(index, new GetWlanExtInfo())), device);
    }

    @SneakyThrows
    private int resolveInterfaceIndex(WlanInterface wlanInterface) {
        switch (wlanInterface) {
            case INTERFACE_5_GHZ_RADIO_2:
                if (!isGuestInterface(WlanInterfaceIndex.INDEX_3)) {
                    return WlanInterfaceIndex.INDEX_3.getIndex();
                }
                throw new FeatureUnavailableException("5 GHz (radio 2) has been requested, but box does not support it.");
            case INTERFACE_6_GHZ:
                if (!isGuestInterface(WlanInterfaceIndex.INDEX_3)) {
                    return WlanInterfaceIndex.INDEX_3.getIndex();
                }
                throw new FeatureUnavailableException("6 GHz has been requested, but box does not support it.");
            case INTERFACE_5_GHZ:
                if (!isGuestInterface(WlanInterfaceIndex.INDEX_2)) {
                    return WlanInterfaceIndex.INDEX_2.getIndex();
                }
                throw new FeatureUnavailableException("5 GHz has been requested, but box does not support it.");
            case INTERFACE_GUEST:
                return findGuestInterface().getIndex();
            // Any other interface maps to INDEX_1 without querying the access point type.
            default:
                return WlanInterfaceIndex.INDEX_1.getIndex();
        }
    }

    /**
     * A null type, which is returned when the device reports none for the index, counts as not
     * guest.
     */
    private boolean isGuestInterface(WlanInterfaceIndex index) {
        return this.getAccessPointType(index) == GetWlanExtInfoResponse.AccessPointType.GUEST;
    }

    // true if the interface's SetWPSConfig action still expects the client PIN argument
    private boolean supportsWps(int index) {
        Service connectionService = SoapDescriptionsCache.findService(device.getCacheKey(), "urn:dslforum-org:device:InternetGatewayDevice:1", "urn:dslforum-org:service:WLANConfiguration:" + index);
        // A missing service or a missing action gives false, so setWpsConfig uses the current
        // action.
        if (connectionService != null) {
            Action setWpsConfigAction = connectionService.findAction("X_AVM-DE_SetWPSConfig");
            if (setWpsConfigAction != null) {
                return setWpsConfigAction.hasArgument(createWpsArgument());
            }
        }
        return false;
    }

    /**
     * Errors are stored in the shared holder and null is returned instead, because the
     * computeIfAbsent function cannot throw checked exceptions; returning null also keeps the map
     * from storing an entry.
     */
    private GetWlanExtInfoResponse.AccessPointType fetchAccessPointType(WlanInterfaceIndex index, AtomicReference<Exception> error, WlanInterfaceIndex ignored) {
        try {
            GetWlanExtInfoResponse extInfo = fetchExtInfo(index.getIndex());
            return extInfo.getAccessPointType();
        } catch (Exception ex) {
            error.set(ex);
            return null;
        }
    }

    /**
     * Fetches the type only when the index has no cached entry, then rethrows any error caught
     * during that fetch so callers see the original exception. Otherwise it reads the map again,
     * which gives the cached or newly stored type, or null when nothing was stored.
     */
    @SneakyThrows
    private GetWlanExtInfoResponse.AccessPointType getAccessPointType(WlanInterfaceIndex index) {
        AtomicReference<Exception> error = new AtomicReference<>();
        accessPointTypes.computeIfAbsent(index, key -> fetchAccessPointType(index, error, key));

        Exception ex = error.get();
        if (ex != null) {
            throw ex;
        }
        return accessPointTypes.get(index);
    }

    @Override
    public GetSecurityKeysResponse getSecurityKeys(WlanInterface wlanInterface) {
        return ResponseUnwrapper.unwrapBody(execute(interfaceService.getSecurityKeys(resolveInterfaceIndex(wlanInterface), new GetSecurityKeys())), device);
    }

    @Override
    public void setWlanEnabled(boolean enabled) {
        // Always targets service index 1 instead of resolving an interface.
        ResponseUnwrapper.unwrapBody(execute(interfaceService.setGlobalEnable(1, new SetGlobalEnable(enabled))), device);
    }

    @Override
    public GetInfoResponse getWlanInfo(WlanInterface wlanInterface) {
        return ResponseUnwrapper.unwrapBody(execute(interfaceService.getWlanInfo(resolveInterfaceIndex(wlanInterface), new GetInfo())), device);
    }

    @Override
    public SetWpsConfigResponse setWpsConfig(WlanInterface wlanInterface, WpsMode mode) {
        int index = resolveInterfaceIndex(wlanInterface);

        // When the service still declares the client PIN argument, the legacy action is sent with
        // an empty PIN; otherwise only the mode is sent through the current action.
        if (supportsWps(index)) {
            return ResponseUnwrapper.unwrapBody(execute(interfaceService.setWpsConfigLegacy(index, new SetWpsConfigPrePsq19(mode, ""))), device);
        }

        return ResponseUnwrapper.unwrapBody(execute(interfaceService.setWpsConfig(index, new SetWpsConfig(mode))), device);
    }

    @Override
    public GetWpsInfoResponse getWpsInfo(WlanInterface wlanInterface) {
        return ResponseUnwrapper.unwrapBody(execute(interfaceService.getWpsInfo(resolveInterfaceIndex(wlanInterface), new GetWpsInfo())), device);
    }

    @Override
    public void setInterfaceEnabled(WlanInterface wlanInterface, boolean isEnabled) {
        ResponseUnwrapper.unwrapBody(execute(interfaceService.setWlanEnable(resolveInterfaceIndex(wlanInterface), new SetEnable(isEnabled))), device);
    }
}
