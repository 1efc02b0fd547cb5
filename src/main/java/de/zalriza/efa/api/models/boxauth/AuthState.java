/*
 * Maps a state string to an enum constant case-insensitively, and toString prints constants back
 * in lower case, so "authenticated" round-trips through get and toString.
 */
package de.zalriza.efa.api.models.boxauth;

import app.preconditions.Preconditions;

public enum AuthState {
    DISABLED,
    WAITINGFORAUTH,
    ANOTHERAUTHPROCESS,
    AUTHENTICATED,
    STOPPED,
    BLOCKED,
    FAILURE;

    public static AuthState get(String state){
        Preconditions.checkNotNull(state, "value");
        // An unknown or empty name makes valueOf throw IllegalArgumentException.
        return valueOf(state.toUpperCase());
    }

    public boolean isInSecondFactorAuth() {
        return this == WAITINGFORAUTH || this == AUTHENTICATED;
    }

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
