package app.task

import android.content.Context
import app.evmetro.ResultCallback
import client.FritzBoxClient
import app.remoteaccess.NasRemoteActivationCallable
import app.repository.tasks.ListenerTelbeViaTask
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.nas.StorageInfo

/**
 * Background task that enables remote NAS access for a box by running NasRemoteActivationCallable
 * with the root client and true. It returns the resulting StorageInfo, which may be null, and
 * hands the listener to ListenerTelbeViaTask.
 */
class SetEnableNasFromRemoteTask(
    context: Context?, telbeVia: TelbeVia, rootClient: FritzBoxClient,
    listener: ResultCallback<StorageInfo?>?
) : ListenerTelbeViaTask<StorageInfo?>(context, telbeVia, listener) {
    private val rootClient: FritzBoxClient
    override fun fetch(): StorageInfo? {
        return NasRemoteActivationCallable(telbeVia, rootClient, true).call()
    }

    override fun getPriority(): Int = 1

    override val tag: String
        get() = "SetEnableNasFromRemoteTask"

    /**
     * rootClient is assigned here because the constructor parameter is not declared as a property.
     */
    init {
        this.rootClient = rootClient
    }
}
