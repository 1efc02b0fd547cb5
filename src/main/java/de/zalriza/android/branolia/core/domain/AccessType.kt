package de.zalriza.android.branolia.core.domain

/**
 * The string resources whose texts are the keys of the app's feature and state preferences
 * (PreferenceHelper reads and writes them by these ids).
 */
object AccessType {
    const val featureOne = R.string.pref_key_feature_one

    const val featureTwo = R.string.pref_key_feature_two

    const val featureThree = R.string.pref_key_feature_three

    const val renewedNotificationChannels = R.string.pref_key_renewed_notification_channels

    const val warmUpCounter = R.string.pref_key_warm_up_counter
}
