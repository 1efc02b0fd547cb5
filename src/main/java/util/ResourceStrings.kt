package util

import android.content.Context
import androidx.annotation.StringRes

/** The text of a string resource in the context's configuration. */
fun resolveString(context: Context, @StringRes resId: Int): String = context.getString(resId)
