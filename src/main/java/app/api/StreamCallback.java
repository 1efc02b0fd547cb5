package app.api;

/**
 * Told of the data of a download while it is copied.
 */
public interface StreamCallback {
    void onData(byte[] data);

    void onStarted();
}
