package de.zalriza.android.one.vpn.setup

/**
 * Setting up VPN failed because of a duplicate VPN instance.
 */
class DuplicateVpnInstanceException : Exception()
