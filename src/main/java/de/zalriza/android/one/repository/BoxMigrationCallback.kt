/*
 * Adapts BoxMigrationHelper's migration listener to two lambdas, forwarding success or the error
 * unchanged to the caller's handlers.
 */
package de.zalriza.android.one.repository

import app.migration.BoxMigrationHelper

class BoxMigrationCallback(
    val onBoxMigrationSuccess: () -> Unit,
    val onBoxMigrationError: (Throwable) -> Unit
) : BoxMigrationHelper.MigrationListener {

    override fun onError(error: Throwable) {
        onBoxMigrationError.invoke(error)
    }

    override fun onSuccess() {
        onBoxMigrationSuccess.invoke()
    }
}
