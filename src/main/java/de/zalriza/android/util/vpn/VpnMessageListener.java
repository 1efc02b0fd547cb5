package de.zalriza.android.util.vpn;

/**
 * Empfängt Meldungen als Text.
 */
public interface VpnMessageListener {
    /**
     * Called once for each message, which arrives as plain text.
     */
    public abstract void onMessage(String message);
}
