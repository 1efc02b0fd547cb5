package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/*
 * Replacement for Anko's runOnUiThread (Anko commons; no registry serves Anko): runs the block on
 * the main thread, at once when it is called there, else posted to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
