/*
 * Declares Retrofit SOAP POSTs to the host filter service: one blocks WAN access by IP and one
 * adds ticket time to a host entry by IP. The blocking action is declared twice, once on the usual
 * control path and once through the tr064cgi endpoint, which carries the control path
 * percent-encoded in its query string.
 */
package net.calnetra;

import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.AddTicketTimeToHostEntryByIpBody;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.DisallowWanAccessByIp;
import de.zalriza.efa.core.soap.tr064.actions.hostfilter.DisallowWanAccessByIpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HostFilterService {
    /**
     * This shares its request and response types with the tr064cgi variant below, so the same body
     * can be sent on either path.
     */
    @POST("/upnp/control/x_hostfilter")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_HostFilter:1#DisallowWANAccessByIP", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<DisallowWanAccessByIpResponse> disallowWanAccessByIp(@Body DisallowWanAccessByIp disallowWanAccessByIp);

    @POST("/upnp/control/x_hostfilter")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_HostFilter:1#AddTicketTimeToHostEntryByIP", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<AddTicketTimeToHostEntryByIpResponse> addTicketTimeToHostEntryByIp(@Body AddTicketTimeToHostEntryByIpBody addTicketTimeToHostEntryByIpBody);

    // Same action, sent through the tr064cgi endpoint
    @POST("/cgi-bin/tr064cgi?%2fupnp%2fcontrol%2fx_hostfilter")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_HostFilter:1#DisallowWANAccessByIP", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<DisallowWanAccessByIpResponse> disallowWanAccessByIpLegacy(@Body DisallowWanAccessByIp disallowWanAccessByIp);
}
