package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper

/*
 * Replacement for Anko's uiThread (Anko commons; no registry serves Anko): from a doAsync task,
 * runs the block on the main thread with the object the task was started on, unless that object
 * is gone or is a finishing activity.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.getMainLooper() === Looper.myLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
