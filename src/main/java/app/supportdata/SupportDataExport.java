/*
 * Writes the box's support data into a caller's stream. A URL session id is fetched from the
 * support service first and turned into the download URL by SourceStreamCopier. The URL is
 * requested with the SOAP client's HTTP client, and the body is copied out.
 */
package app.supportdata;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import app.network.soap.SupportService;
import app.vpn.util.SourceStreamCopier;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.core.soap.SoapClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the box's support data (its diagnostic report) with a URL session id from the
 * DeviceConfig service.
 */
public class SupportDataExport {

    static final String SUPPORT_DATA_PATH = "supportdata.txt";

    private final SoapClient soapClient;
    private final SupportService supportService;

    public SupportDataExport(SoapClient soapClient, SupportService supportService) {
        this.soapClient = soapClient;
        this.supportService = supportService;
    }

    /**
     * The response is closed when the block ends, whatever happens, and an IOException from the
     * request or the copy is rethrown as UncheckedIOException, so callers need not declare it.
     */
    public void writeSupportData(OutputStream outputStream) {
        CreateUrlSidResponse urlSid = supportService.getUrlSid();
        String url = SourceStreamCopier.fileUrlWithSid(soapClient, SUPPORT_DATA_PATH, urlSid);
        try (Response response = soapClient.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A failing status or a missing body ends the download with HttpException, which
            // carries the code and the message, before anything is copied.
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpException(response.code(), response.message(), null);
            }
            SourceStreamCopier.copyTo(response.body(), outputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
