/*
 * Checks two rules the smart home code relies on. First, box XML parsed with Simple XML is mapped
 * into the app's SmartHomeList, with devices, groups, templates and the box's MAC landing in their
 * own fields. Second, SwitchSafetyTask, given a stored device bound to widget 5, switches nothing
 * and instead starts SmartHomeSwitchSafetyActivity. That intent is then sent through a Parcel, as
 * the system delivers it, and the activity's dialog names the device.
 */
package p12

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import app.mapping2.toSmartHomeList
import de.zalriza.android.one.activities.SmartHomeSwitchSafetyActivity
import de.zalriza.android.one.database.models.AppWidgetAin
import de.zalriza.android.one.database.models.SHSwitch
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeDevice
import de.zalriza.android.one.database.models.SmartHomeGroup
import de.zalriza.android.one.database.models.SmartHomeList
import de.zalriza.android.one.database.models.SmartHomeTemplate
import de.zalriza.efa.api.models.smarthome.SmartHomeTemplateList
import de.zalriza.efa.api.models.smarthome.converters.luaToTemplates
import nb.SwitchSafetyTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import de.zalriza.efa.api.models.smarthome.SmartHomeList as BoxSmartHomeList

/** The rules the smart home jobs rest on: the box's lists as the app stores them, the safety switch. */
@RunWith(RobolectricTestRunner::class)
class SmartHomeRulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The AnnotationStrategy lets annotated converters run, and strict = false makes elements or
     * attributes without a mapping be skipped instead of failing the read.
     */
    private fun <T> read(type: Class<T>, xml: String): T = Persister(AnnotationStrategy()).read(type, xml, false)

    @Test
    fun theBoxListsAreMappedWithTheGroupsMembersAndTheTemplatesDevicesAndSettings() {
        // The group names member 18, which is not in the list; the mapping must keep the members
        // string as given, "17,18", with master 17.
        val devices = read(BoxSmartHomeList::class.java, """<devicelist version="1">
            <device identifier="087610000434" id="17" functionbitmask="35712" fwversion="04.16" manufacturer="AVM" productname="Plug">
              <present>1</present><name>Lamp</name><switch><state>1</state><mode>manuell</mode><lock>1</lock><devicelock>0</devicelock></switch></device>
            <group identifier="grp1" id="900" functionbitmask="6784" fwversion="1.0" manufacturer="AVM" productname="" synchronized="1">
              <present>1</present><name>Living room</name><switch><state>0</state><mode>manuell</mode><lock>0</lock></switch>
              <groupinfo><masterdeviceid>17</masterdeviceid><members>17,18</members></groupinfo></group></devicelist>""")
        // The applymask children set the template's flags: relay_manual and hkr_temperature are
        // true, and relay_automatic, being absent, is false.
        val templates = read(SmartHomeTemplateList::class.java, """<templatelist version="1">
            <template identifier="tmp1" id="60001" functionbitmask="6784" applymask="0"><name>Evening</name><metadata></metadata>
              <devices><device identifier="087610000434"/></devices><applymask><relay_manual/><hkr_temperature/></applymask></template>
            </templatelist>""").templates.luaToTemplates()

        // The MAC passed here is stamped on the list and read back as macA at the end.
        val list = toSmartHomeList(devices, templates, "AABBCC000000") as SmartHomeList

        // single() fails if the group is mapped into the device list as well.
        val lamp = list.devices!!.single() as SmartHomeDevice
        assertEquals(1, lamp.smartHomeSwitch!!.state)
        assertEquals(1, lamp.smartHomeSwitch!!.lock)
        val group = list.groups!!.single() as SmartHomeGroup
        assertEquals("17,18", group.smartHomeGroupInfo!!.members)
        assertEquals(17, group.smartHomeGroupInfo!!.masterDeviceId)
        val evening = list.templates!!.single() as SmartHomeTemplate
        assertEquals(listOf("087610000434"), evening.deviceIdentifiers)
        assertTrue(evening.isRelayManual())
        assertTrue(evening.isHkrTemperature())
        assertFalse(evening.isRelayAutomatic())
        assertEquals("AABBCC000000", list.macA)
    }

    @Test
    fun aSafetySwitchIsOnlySwitchedOnceTheUserConfirmed() {
        // The database must be initialised before the model saves below.
        app.database.DatabaseManager.init(context)
        SmartHomeDevice().apply {
            id = 18
            identifier = "116300002001"
            name = "Coffee machine"
            macA = "AABBCC000000"
            smartHomeSwitch = SHSwitch(0, 1, "manuell", 0, true, false)
        }.save()
        // The 5 matches the widget id given to the task and expected back in the started intent's
        // extras.
        AppWidgetAin(5, "116300002001", 1, 0).save()

        // get() blocks until the task is done; the idle then runs whatever it posted to the main
        // thread, such as starting the activity.
        SwitchSafetyTask(context, 5, 1, false).execute().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Pops the next intent the application was asked to start; the stored switch state must
        // still be 1, showing nothing was switched.
        val asked: Intent = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(SmartHomeSwitchSafetyActivity::class.java.name, asked.component!!.className)
        assertEquals(5, asked.getIntExtra("extra_widget_id", -1))
        assertEquals(1, asked.getIntExtra("extra_widget_type", -1))
        // nothing was switched: the stored state is unchanged
        assertEquals(1, repository.SmartHomeQueries.findSmartHomeBase("116300002001")!!.smartHomeSwitch!!.state)

        // The system hands the intent on as a parcel: the dialog asks about the device it names.
        val parcel = Parcel.obtain()
        asked.writeToParcel(parcel, 0)
        // The parcel must be rewound before reading, or createFromParcel starts after the written
        // data.
        parcel.setDataPosition(0)
        // The extras are read with the app's class loader so they can unparcel app classes such as
        // SmartHomeBase.
        val handed = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(SmartHomeBase::class.java.classLoader) }
        parcel.recycle()
        Robolectric.buildActivity(SmartHomeSwitchSafetyActivity::class.java, handed).setup()
        // The device's name must reach the dialog from the handed-on intent alone.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Coffee machine"))
    }
}
