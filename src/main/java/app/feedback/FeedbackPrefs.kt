/*
 * Opens a private SharedPreferences file named after the app's package plus a fixed suffix, and
 * removes its feedbackText entry via apply.
 */
package app.feedback

import android.content.Context
import android.content.SharedPreferences

object FeedbackPrefs {

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "${context.applicationContext.packageName}_FEEDBACKPREFS",
            Context.MODE_PRIVATE
        )
    }

    @JvmStatic
    fun clearFeedbackText(context: Context) {
        getPrefs(context).edit().remove("feedbackText").apply()
    }
}
