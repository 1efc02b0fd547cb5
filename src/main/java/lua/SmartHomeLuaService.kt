package lua

import client.FritzBoxClient
import de.zalriza.efa.api.models.smarthome.SmartHomeList
import de.zalriza.efa.api.models.smarthome.SmartHomeTemplate
import de.zalriza.efa.api.models.smarthome.SmartHomeTemplateList
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import java.io.IOException

/**
 * The box's smart home web service (homeautoswitch.lua): its device and template lists and the
 * commands for switches, thermostats and templates. Each call takes a session id that the box
 * hands out over TR-064 to the logged-in [client].
 */
class SmartHomeLuaService(private val client: FritzBoxClient) {

    fun getSmartHomeList(): SmartHomeList = read(SmartHomeList::class.java, call("getdevicelistinfos"))

    fun getTemplates(): List<SmartHomeTemplate> =
        read(SmartHomeTemplateList::class.java, call("gettemplatelistinfos")).templates

    /**
     * Switches a device, or all devices of a group, over.
     *
     * @return whether it is switched on now
     */
    fun toggleSwitch(ain: String): Boolean = call("setswitchtoggle", "ain" to ain).trim() == "1"

    /**
     * Sets a thermostat's target temperature, in half degrees Celsius (16 to 56; 253 off, 254 on).
     *
     * @return the target temperature the box set
     */
    fun setTargetTemperature(ain: String, halfDegrees: Int): Int =
        call("sethkrtsoll", "ain" to ain, "param" to halfDegrees.toString()).trim().toInt()

    fun applyTemplate(identifier: String) {
        call("applytemplate", "ain" to identifier)
    }

    private fun call(command: String, vararg parameters: Pair<String, String>): String {
        val sid = client.boxConfigApi.createUrlSid().sid
        val url = (client.soapClient.baseUrl + "/webservices/homeautoswitch.lua").toHttpUrl().newBuilder()
            .addQueryParameter("sid", sid)
            .addQueryParameter("switchcmd", command)
        parameters.forEach { (name, value) -> url.addQueryParameter(name, value) }
        val request = Request.Builder().url(url.build()).build()
        client.soapClient.httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw IOException("$command: HTTP ${response.code} $body")
            }
            return body
        }
    }

    private fun <T> read(type: Class<T>, xml: String): T = Persister(AnnotationStrategy()).read(type, xml, false)
}
