/*
 * Read-only queries for remote-access data, each returning its own response model. They cover Ddns
 * info, external IPv4 and IPv6 addresses, BranoLia info and remote-access info. The summary's
 * model comes from the appregistration package rather than remoteaccess.
 */
package app.api;

import de.zalriza.efa.api.models.appregistration.RemoteAccessSummaryResponse;
import de.zalriza.efa.api.models.remoteaccess.GetDdnsInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpAddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpV6AddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetBranoLiaInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse;

public interface RemoteAccessApi {

    GetDdnsInfoResponse getDdnsInfo();

    GetExternalIpAddressResponse getExternalIpAddress();

    GetBranoLiaInfoResponse getBranoLiaInfo();

    GetExternalIpV6AddressResponse getExternalIpV6Address();

    RemoteAccessSummaryResponse getRemoteAccessSummary();

    GetRemoteAccessInfoResponse getRemoteAccessInfo();
}
