/*
 * Declares a source of window layout updates: a callback registered with a context and an executor
 * is unregistered later by passing that same callback.
 */
package app.windowlayout

import android.content.Context
import androidx.window.layout.WindowLayoutInfo
import util.ValueCallback
import java.util.concurrent.Executor

interface WindowLayoutSource {
    fun addWindowLayoutListener(
        context: Context,
        executor: Executor,
        callback: ValueCallback<WindowLayoutInfo>
    )

    fun removeWindowLayoutListener(callback: ValueCallback<WindowLayoutInfo>)
}
