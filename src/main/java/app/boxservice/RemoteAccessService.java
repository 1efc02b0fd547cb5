/*
 * Serves remote-access queries by delegation. DDNS and remote-access info come from one SOAP
 * service, BranoLia info from another, external IPv4 and IPv6 addresses from UPnP, and the summary
 * from the app-setup service. Only the summary does more than forward a call: it takes the
 * app-setup result and, unless skipLookup was set, adds an IPv6 address from UPnP when the
 * summary's IPv4 address is valid. The flag and all collaborators are final and set once.
 */
package app.boxservice;

import app.api.RemoteAccessApi;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.api.models.appregistration.RemoteAccessSummaryResponse;
import de.zalriza.efa.api.models.remoteaccess.GetDdnsInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpAddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpV6AddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetBranoLiaInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse;

import app.network.soap.AppService;
import app.network.soap.BranoLiaService;
import app.upnp.UpnpService;

import app.util.NetworkUtils;
import app.preconditions.Preconditions;

public class RemoteAccessService implements RemoteAccessApi {

    /**
     * Fully qualified because this class has the same simple name as the SOAP type it wraps.
     */
    private final app.network.soap.RemoteAccessService remoteAccess;

    private final BranoLiaService branoLia;

    private final UpnpService upnp;

    private final AppService appSetup;

    /**
     * When true, getRemoteAccessSummary skips the IPv6 UPnP lookup entirely.
     */
    private final boolean skipLookup;

    public RemoteAccessService(final app.network.soap.RemoteAccessService remoteAccessTr064,
                               final BranoLiaService branoLiaTr064,
                               final UpnpService upnp,
                               final AppService appSetupTr064,
                               final boolean skipLookup) {

        // All four collaborators are null-checked. skipLookup is a primitive and needs no check.
        Preconditions.checkNotNull(remoteAccessTr064, "remoteAccessTr064");
        Preconditions.checkNotNull(branoLiaTr064, "myFritzTr064");
        Preconditions.checkNotNull(upnp, "upnp");
        Preconditions.checkNotNull(appSetupTr064, "appSetupTr064");

        this.remoteAccess = remoteAccessTr064;
        this.branoLia = branoLiaTr064;
        this.upnp = upnp;
        this.appSetup = appSetupTr064;
        this.skipLookup = skipLookup;

    }

    @Override
    public GetDdnsInfoResponse getDdnsInfo() {
        return this.remoteAccess.getDdnsInfo();
    }

    @Override
    public GetExternalIpAddressResponse getExternalIpAddress() {
        return this.upnp.getExternalIpAddress();
    }

    @Override
    public GetBranoLiaInfoResponse getBranoLiaInfo() {
        return this.branoLia.getBranoLiaInfo();
    }

    @Override
    public GetExternalIpV6AddressResponse getExternalIpV6Address() {
        return this.upnp.getExternalIpV6Address();
    }

    @Override
    public RemoteAccessSummaryResponse getRemoteAccessSummary() {
        // The summary object from the app-setup service is the one returned; when IPv6 is added,
        // it is changed in place.
        final RemoteAccessSummaryResponse appSetup = this.appSetup.getRemoteAccessInfo();
        // skipLookup is tested first, so with the flag set NetworkUtils is never called. The IPv6
        // lookup runs only when the summary carries an address that NetworkUtils accepts.
        if (!this.skipLookup && NetworkUtils.isValidAddress(appSetup.getExternalIpAddress())) {
            // Goes through this class's getExternalIpV6Address, which uses UPnP. A
            // FeatureUnavailableException or HttpException leaves the summary without IPv6; any
            // other exception propagates to the caller.
            try {
                final GetExternalIpV6AddressResponse externalIpV6Address = getExternalIpV6Address();
                appSetup.setExternalIpV6Address(externalIpV6Address.getExternalIpV6Address());
            } catch (final FeatureUnavailableException ignore) {
                // the summary is returned without the IPv6 address
            } catch (final HttpException ignore) {
                // the summary is returned without the IPv6 address
            }
        }
        return appSetup;
    }

    @Override
    public GetRemoteAccessInfoResponse getRemoteAccessInfo() {
        return this.remoteAccess.getRemoteAccessInfo();
    }

}
