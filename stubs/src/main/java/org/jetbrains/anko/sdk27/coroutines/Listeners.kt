package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/*
 * Replacement for Anko's coroutine click listener (Anko sdk27-coroutines; no registry serves
 * Anko): each click runs the handler in a coroutine on the given context (the main thread).
 */
fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit,
) {
    setOnClickListener { v ->
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(context) { handler(v) }
    }
}
