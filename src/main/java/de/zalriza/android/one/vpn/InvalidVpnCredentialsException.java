package de.zalriza.android.one.vpn;

/**
 * Used when VPN credentials cannot be used to start the VPN.
 */
public class InvalidVpnCredentialsException extends Exception {
}
