/*
 * A Holder that exposes a receiver as a KotlinType.
 */
package app.model.utils;

public interface ReceiverHolder extends Holder {
    KotlinType getReceiver();
}
