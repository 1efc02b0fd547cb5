package de.zalriza.android.one.utils

import de.zalriza.android.one.database.models.BoxReachedTime
import de.zalriza.android.one.repository.RepositoryProvider

/** Stores when a box was last reached at home or over VPN (the main screen shows it). */
object BoxAccessTracker {

    fun onBoxReached(macA: String) {
        RepositoryProvider.getBoxStateRepository().saveModel(BoxReachedTime(macA, System.currentTimeMillis()))
    }
}
