package app.vpn.util;

import app.api.StreamCallback;

import client.FritzBoxClient;

import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * This class copies a {@link ResponseBody} to an {@link OutputStream}.
 */
public class SourceStreamCopier {

    /**
     * Get a file's url with sid from a {@link FritzBoxClient.ApiSession}, a file path and {@link CreateUrlSidResponse}.
     */
    public static String fileUrlWithSid(FritzBoxClient.ApiSession apiSession, final String filePath, final CreateUrlSidResponse createUrlSidResponse) {
        final HttpUrl.Builder urlBuilder = HttpUrl.get(apiSession.getBaseUrl()).newBuilder(filePath);
        // newBuilder returns null when filePath cannot be resolved against the base URL.
        if (urlBuilder == null) {
            throw new IllegalArgumentException("Invalid file path");
        }
        final HttpUrl url = urlBuilder.addQueryParameter("sid", createUrlSidResponse.getSid()).build();
        return url.toString();
    }

    /**
     * Read source of {@link ResponseBody} and copy its data into {@link OutputStream}
     */
    public static void copyTo(final ResponseBody source, final OutputStream outputStream) throws IOException {
        copyTo(source, outputStream, null);
    }

    /**
     * Read source of {@link ResponseBody} and copy its data into {@link OutputStream}
     */
    public static void copyTo(final ResponseBody source, final OutputStream outputStream, final StreamCallback callback) throws IOException {
        final BufferedSource sourceSource = source.source();
        final BufferedSink sinkSink = Okio.buffer(Okio.sink(outputStream));
        // Reading straight into the sink's own buffer avoids a separate copy step. Each read takes
        // at most 8192 bytes.
        final Buffer sourceBuffer = sinkSink.buffer();
        try {
            while (sourceSource.read(sourceBuffer, 8192L) != -1L) {
                if (callback != null) {
                    // The clone lets the callback read the bytes without removing them from the buffer
                    // still to be written.
                    callback.onData(sourceBuffer.clone().readByteArray());
                }
                // All buffered bytes are written here, so the buffer is empty before the next read.
                sinkSink.emit();
            }
            if (callback != null) {
                callback.onStarted();
            }
            // Flush before close so all written data reaches outputStream.
            sinkSink.flush();
        } finally {
            try {
                sinkSink.close();
            } finally {
                sourceSource.close();
            }
        }
    }

}
