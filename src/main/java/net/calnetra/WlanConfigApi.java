/*
 * Declares Retrofit calls for the WLANConfiguration service, one control endpoint per WLAN
 * interface. Every method takes an int that Retrofit substitutes for {WLAN_INTERFACE} in the path,
 * so index 2 posts to upnp/control/wlanconfig2, resolved against the base URL's path since it has
 * no leading slash. The SOAPACTION headers are static, and @Path fills only the URL, so Retrofit
 * leaves the WLAN_INTERFACE text in each header as written. The nested enum lists the indices 1 to
 * 4 as named constants.
 */
package net.calnetra;

import de.zalriza.efa.api.models.wlanconfiguration.GetInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetSecurityKeysResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetWlanExtInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.GetWpsInfoResponse;
import de.zalriza.efa.api.models.wlanconfiguration.SetWpsConfigResponse;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetSecurityKeys;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetWlanExtInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.GetWpsInfo;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetEnable;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetEnableResponse;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetGlobalEnable;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetGlobalEnableResponse;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetWpsConfig;
import de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration.SetWpsConfigPrePsq19;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WlanConfigApi {

    /**
     * The index is not range-checked here; any int, including 0 or a negative value, becomes part
     * of the path.
     */
    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#X_AVM-DE_GetWLANExtInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetWlanExtInfoResponse> getWlanExtInfo(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body GetWlanExtInfo body);

    /**
     * Same action and path as setWpsConfig below; only the body type differs, so the choice
     * between the two methods decides which request body the converter writes.
     */
    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#X_AVM-DE_SetWPSConfig",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetWpsConfigResponse> setWpsConfigLegacy(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body SetWpsConfigPrePsq19 body);

    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#X_AVM-DE_GetWPSInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetWpsInfoResponse> getWpsInfo(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body GetWpsInfo getWpsInfo);

    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetInfoResponse> getWlanInfo(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body GetInfo getInfo);

    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#X_AVM-DE_SetWPSConfig",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetWpsConfigResponse> setWpsConfig(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body SetWpsConfig setWpsConfig);

    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#X_AVM-DE_SetWLANGlobalEnable",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetGlobalEnableResponse> setGlobalEnable(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body SetGlobalEnable setGlobalEnable);

    /**
     * SetEnable and the X_AVM-DE_SetWLANGlobalEnable of setGlobalEnable above are separate
     * actions, yet both are posted to the endpoint of the index passed in.
     */
    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#SetEnable",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetEnableResponse> setWlanEnable(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body SetEnable setEnable);

    @POST("upnp/control/wlanconfig{WLAN_INTERFACE}")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WLANConfiguration:WLAN_INTERFACE#GetSecurityKeys",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetSecurityKeysResponse> getSecurityKeys(@Path("WLAN_INTERFACE") int wlanInterfaceIndex, @Body GetSecurityKeys getSecurityKeys);

    /**
     * Named indices 1 to 4 for the path parameter; the methods take a plain int, so a caller
     * passes getIndex() rather than the constant or its ordinal, which is one lower (INDEX_1 has
     * ordinal 0).
     */
    enum WlanInterfaceIndex {
        INDEX_1(1),
        INDEX_2(2),
        INDEX_3(3),
        INDEX_4(4);

        /**
         * Fixed per constant; equals ordinal() + 1 for each of the four.
         */
        private final int index;

        WlanInterfaceIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

}
