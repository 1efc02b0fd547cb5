/*
 * Controls per-host internet access on the box by IP address. disallowWanAccessByIp sends the
 * current action and maps SOAP error 714 to false. When the box answers HTTP 404 over a remote
 * session, it retries once with the legacy action through retryDisallowWanAccess, which applies
 * the same 714 rule. addTicketTime forwards a ticket-time request for an IP and returns the
 * unwrapped reply.
 */
package app.network.soap;

import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.api.exceptions.SoapException;
import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.AddTicketTimeToHostEntryByIpBody;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.DisallowWanAccessByIp;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.DisallowWanAccessByIpResponse;

import client.FritzBoxClient;
import responseerrors.BaseRepository;

import static responseerrors.ResponseUnwrapper.unwrapBody;

public class HostFilterService extends BaseRepository<SoapClient> {

    /**
     * Fully qualified because this class has the same simple name.
     */
    private final net.calnetra.HostFilterService hostFilterApi;

    public HostFilterService(SoapClient client) {
        super(client);
        hostFilterApi = client.services().hostFilter();
    }

    private boolean retryDisallowWanAccess(DisallowWanAccessByIp body) {
        if (!client.isRemote()) {
            // the repeated call only makes sense for remote access
            throw new IllegalStateException("This call can only be performed when being remote");
        }
        // The legacy action is sent at most once, and a 404 here is not retried again.
        retrofit2.Call<DisallowWanAccessByIpResponse> retryQuery = hostFilterApi.disallowWanAccessByIpLegacy(body);
        try {
            unwrapBody(request(retryQuery), client);
            return true;
        } catch (Exception e) {
            // Only 714 becomes false. Anything else, including another 404, is rethrown.
            if (!SoapException.hasErrorCode(e, "714")) {
                throw e;
            }
        }
        return false;
    }

    private boolean isNotFoundRemote(Throwable e, FritzBoxClient.ApiSession session) {
        // Non-HTTP errors give false, so the retry happens only for an HTTP 404 on a remote
        // session.
        return e instanceof HttpException
                ? ((HttpException) e).getStatusCode() == 404 && session.isRemote()
                : false;
    }

    /**
     * @param ipAddress The host's IP address
     */
    public AddTicketTimeToHostEntryByIpResponse addTicketTime(String ipAddress) {
        AddTicketTimeToHostEntryByIpBody body = new AddTicketTimeToHostEntryByIpBody(ipAddress);
        retrofit2.Call<AddTicketTimeToHostEntryByIpResponse> call = hostFilterApi.addTicketTimeToHostEntryByIp(body);
        return unwrapBody(request(call), client);
    }

    /**
     * Lock/Unlock a device's internet access.
     *
     * @param ipAddress        The device's IP address.
     * @param newDisallowWanAccess Allow/Disallow the device's internet access
     * @return false if the box answered with SOAP error 714, else true.
     */
    public boolean disallowWanAccessByIp(String ipAddress, boolean newDisallowWanAccess) {
        DisallowWanAccessByIp body = new DisallowWanAccessByIp(ipAddress, newDisallowWanAccess);
        retrofit2.Call<DisallowWanAccessByIpResponse> call = hostFilterApi.disallowWanAccessByIp(body);
        try {
            unwrapBody(request(call), client);
            return true;
        } catch (Exception e) {
            // The 714 check runs before the 404 check, and any other error is rethrown unchanged.
            if (SoapException.hasErrorCode(e, "714")) {
                return false;
            } else if (isNotFoundRemote(e, client)) {
                return retryDisallowWanAccess(body);
            } else {
                throw e;
            }
        }
    }
}
