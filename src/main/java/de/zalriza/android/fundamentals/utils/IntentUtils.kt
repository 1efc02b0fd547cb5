/*
 * Reads typed Serializable and Parcelable extras by passing the expected class to IntentCompat, so
 * callers get a typed value without casting. getExtra builds on the Parcelable extension and adds
 * a check for a missing intent.
 */
package de.zalriza.android.fundamentals.utils

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat
import java.io.Serializable

object IntentUtils {

    @JvmStatic
    fun <T : Serializable> getSerializableExtra(intent: Intent, name: String, type: Class<T>): T? =
        IntentCompat.getSerializableExtra(intent, name, type)
}

fun <T : Parcelable> Intent.getParcelableExtraCompat(name: String, type: Class<T>): T? =
    IntentCompat.getParcelableExtra(this, name, type)

/** The Parcelable extra of the intent, or null without intent or extra. */
fun <T : Parcelable> getExtra(intent: Intent?, name: String, type: Class<T>): T? = intent?.getParcelableExtraCompat(name, type)
