/*
 * Declares the messaging operations. A message can go to one target or out as a broadcast, each
 * with variable string arguments. Receivers can be registered, queried, cleared and removed by
 * string id.
 */
package app.api;

import de.zalriza.efa.api.models.gcm.AppMessageReceiver;
import de.zalriza.efa.api.models.gcm.SetAppMessageReceiverResponse;

public interface AppMessageApi {

    void unsubscribe (int id);

    void sendMessage (String message, String... args);

    void sendBroadcast (String message, String... args);

    SetAppMessageReceiverResponse registerReceiver (AppMessageReceiver receiver);

    void removeReceiver (String receiverId);

    String getReceiverStatus (String receiverId);

    void clearReceiver (String receiverId);
}
