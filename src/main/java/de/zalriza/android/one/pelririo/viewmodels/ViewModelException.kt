/*
 * Declares a file-private exception type that carries only a message.
 */
package de.zalriza.android.one.pelririo.viewmodels

private class ViewModelException(message: String) : Exception(message)
