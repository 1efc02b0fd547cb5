package de.zalriza.android.one.pelririo.views

/** The wizard names the cabling type (LAN_TO_LAN ... WAN_TO_ONT) ConnectionType too. */
typealias ConnectionType = ConnectionType2
