/*
 * Retrofit calls that fetch a service description file by path relative to the client's base URL,
 * parsed either as Scpd or as SoapDesc. A HEAD call checks for the file without downloading it.
 */
package de.zalriza.efa.core.soap.scpd.interfaces;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Path;

import de.zalriza.efa.core.soap.scpd.Scpd;
import de.zalriza.efa.core.soap.scpd.SoapDesc;

import retrofit2.Call;

public interface SoapDescService {
    @GET("{filePath}")
    Call<Scpd> getScpd(
            @Path("filePath") String filePath
    );

    @GET("{filePath}")
    Call<SoapDesc> getSoapDesc(@Path("filePath") String filePath);

    /**
     * A HEAD response has no body, so Retrofit needs Void here and only the status code tells
     * whether the file is there.
     */
    @HEAD("{filePath}")
    Call<Void> checkSoapDesc(@Path("filePath") String filePath);
}
