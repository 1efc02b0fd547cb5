package loader

import android.content.Context
import callback.ResultCallback
import config.ConfigStore
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import lua.SmartHomeLuaService

/**
 * The smart home calls of the thermostat and template widgets on the current box: its smart home
 * list, and applying a template.
 */
object TemplateValidator {

    /**
     * Loads the current box's smart home list from the box (on the calling thread) and hands it to
     * [callback]; without a current box or list, [callback] gets the error.
     */
    @JvmStatic
    fun loadSmartHomeList(configStore: ConfigStore, context: Context, callback: ResultCallback<SmartHomeList?, Any?>) {
        val macA = RepositoryProvider.getTelbeViaRepository().getCurrent()?.macA
        if (macA == null) {
            callback.onError(IllegalStateException("no current box"))
            return
        }
        val list = try {
            RepositoryProvider.getSmartHomeRepository().fetchSmartHomeList(macA)
        } catch (e: Exception) {
            callback.onError(e)
            return
        }
        if (list is SmartHomeList) callback.onSuccess(list) else callback.onError(IllegalStateException("no smart home list"))
    }

    /**
     * Applies the template [recipient] (its identifier) on the current box.
     *
     * @return whether the box applied it
     */
    @JvmStatic
    fun isRecipientValid(configStore: ConfigStore, context: Context, recipient: String): Boolean {
        val macA = RepositoryProvider.getTelbeViaRepository().getCurrent()?.macA ?: return false
        return try {
            SmartHomeLuaService(BoxConnectionManagerProvider.getManager().getClient(macA)).applyTemplate(recipient)
            true
        } catch (e: Exception) {
            false
        }
    }
}
