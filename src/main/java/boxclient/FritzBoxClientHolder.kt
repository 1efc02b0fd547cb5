package boxclient

import apptag.TagProvider
import client.BaseClient

/**
 * The settings that the app's box clients share; their user agent names the app as its box
 * clients do (TagProvider).
 */
object FritzBoxClientHolder {

    @JvmStatic
    val instance: BaseClient = object : BaseClient() {
        override fun userAgent(): String = TagProvider.getTag()
    }
}
