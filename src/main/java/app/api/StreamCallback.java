package app.api;

/**
 * Passed to TelephonyApi.downloadRecordingWithListener.
 */
public interface StreamCallback {

    void onStarted();

    void onData (byte[] data);
}
