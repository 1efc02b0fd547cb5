/*
 * Takes an incoming intent that carries content URIs, logs its action and URI count, hands the
 * whole intent to the upload service through ContentHelper and finishes at once, without setting
 * any content view.
 */
package de.zalriza.android.one.activities

import android.app.Activity
import android.os.Bundle
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.ContentHelper

class ReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent.action

        Logger
            .info(
                "ReceiverActivity",
                "Receive intent ($action) with ${ContentHelper.countUris(intent)} URIs"
            )

        ContentHelper.startUploadService(this, intent)
        finish()
    }

    companion object
}
