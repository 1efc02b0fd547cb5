/*
 * Receives a result as an action string plus a ResponseData object.
 */
package util.callback;

public interface ResultCallback {
    void onResult(String action, results.ResponseData responseData);
}
