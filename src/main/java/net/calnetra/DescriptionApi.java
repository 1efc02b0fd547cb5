/*
 * Retrofit GET of tr64desc.xml, resolved relative to the base URL, returned as String.
 */
package net.calnetra;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DescriptionApi {

    @GET("tr64desc.xml")
    Call<String> getDescriptionXml();

}
