/*
 * Exception with a fixed message, signalling that a polling timeout ran out.
 */
package de.zalriza.android.one.repository.pelririo.usecase.meshset

class DeviceUnavailableForPollingException : Exception("Polling timeout is up. There might be a connection issue.")
