/*
 * Declares a Retrofit call that POSTs a GetMacListBody as a SOAP GetMaclist action to the telbevia
 * control URL and returns a GetMacListResponse.
 */
package app.fritz.soap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import de.zalriza.efa.api.models.boxconfig.GetMacListResponse;
import de.zalriza.efa.core.soap.upnp.actions.telbevia.GetMacListBody;

import retrofit2.Call;

public interface MacListService {
  @POST("/upnp/control/telbevia")
  @Headers({"SOAPACTION: urn:schemas-any-com:service:telbevia:1#GetMaclist", "SOAPIF: urn:schemas-upnp-org:device:telbevia:1"})
  Call<GetMacListResponse> fetchMacList(@Body GetMacListBody body);
}
