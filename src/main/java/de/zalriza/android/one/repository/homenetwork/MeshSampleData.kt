/*
 * Builds a home network for a chosen DeviceCompatibility scenario from a pair of bundled asset
 * files: a mesh topology file and a host list. It then stores the devices, interfaces and links it
 * derives in the repository. loadSampleData picks the asset paths and hands them to
 * createHomeNetworkSampleData, which parses both files through loadFile. It then runs four
 * coroutine steps on the caller's scope, each joined before the next starts: devices, then
 * interfaces, then links plus the mesh-node device update, then a fetch of the devices. The
 * returned bundle pairs the fetched devices with the interfaces and links exactly as they were
 * stored.
 */
package de.zalriza.android.one.repository.homenetwork

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDevice
import de.zalriza.android.one.commondata.models.homenetwork.NetworkDeviceInterface
import de.zalriza.android.one.commondata.models.homenetwork.NetworkLink
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceHelper
import de.zalriza.android.one.repository.homenetwork.utils.NetworkDeviceInterfaceHelper
import de.zalriza.android.one.repository.homenetwork.utils.NetworkLinkHelper
import de.zalriza.efa.api.models.homenetwork.HostItem
import de.zalriza.efa.api.models.homenetwork.HostList
import de.zalriza.efa.api.models.homenetwork.MeshNode
import de.zalriza.efa.api.models.utils.MeshUtils
import de.zalriza.efa.api.models.utils.XmlDataHelper
import device.compat.DeviceCompatibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import xml.XmlParserProvider

// Builds home network sample data from bundled asset files and stores it in the repository
class MeshSampleData(private val context: Context, private val homeNetworkRepository: TelbeViaRepository) {

    companion object {
    }

    /**
     * macAddressTelbeVia keys every store and fetch, so all four steps must get the same value.
     * Each launch is followed by join(), so the steps run strictly in order even on a
     * multi-threaded scope. Reordering them would let later steps run against data that has not
     * been stored yet.
     */
    private suspend fun createHomeNetworkSampleData(
        macAddressTelbeVia: String,
        meshConfigPath: String,
        hostConfigPath: String,
        testScope: CoroutineScope
    ): HomeNetworkSampleData {

        // Both files are parsed before any coroutine is launched. A missing or unreadable asset
        // reaches the parsers as an empty string rather than an exception.
        val hostItems = parseHostItems(context, hostConfigPath)
        val allNodes = parseMeshNodes(context, meshConfigPath)

        // These are vars with empty defaults because they are assigned inside the launched
        // coroutines. join() makes sure those writes have finished before the values are read
        // further down.
        var networkDevices: List<NetworkDevice> = listOf()
        var networkDeviceInterfaces: List<NetworkDeviceInterface> = listOf()
        var networkLinks: List<NetworkLink> = listOf()

        /* Create NetworkDevices */
        testScope.launch {
            // Devices are built from the host list alone here. Mesh node data is applied to them
            // only in the third step, after the links are stored.
            networkDevices = NetworkDeviceHelper.fromHostItems(macAddressTelbeVia, hostItems)
            homeNetworkRepository.storeNetworkDevices(macAddressTelbeVia, networkDevices)
        }.join()

        /* Create NetworkDeviceInterfaces */
        testScope.launch {
            // Interfaces come only from the parsed mesh nodes. The host list is not used for them.
            networkDeviceInterfaces = NetworkDeviceInterfaceHelper.createNetworkDeviceInterfacesFromMeshNodes(
                macAddressTelbeVia,
                allNodes
            )
            homeNetworkRepository.storeNetworkDeviceInterfaces(macAddressTelbeVia, networkDeviceInterfaces)
        }.join()

        /* Create NetworkLinks */
        testScope.launch {
            // Links are also built from the mesh nodes. They are stored before the device update
            // that follows, within the same coroutine.
            networkLinks = NetworkLinkHelper.createNetworkLinksFromMeshNodes(
                macAddressTelbeVia,
                allNodes
            )

            homeNetworkRepository.storeNetworkLinks(macAddressTelbeVia, networkLinks)

            // The update returns nothing that is kept here, so the locally built device list is
            // stale afterwards. That is why the next step fetches the devices again instead of
            // reusing networkDevices.
            NetworkDeviceHelper.updateNetworkDevicesFromMeshNode(macAddressTelbeVia, allNodes)
        }.join()

        // This overwrites the list built from the host items, so the result carries whatever the
        // repository returns for this MAC address.
        testScope.launch {
            // Read the devices back from the repository after the mesh node update.
            networkDevices = homeNetworkRepository.fetchNetworkDevices(macAddressTelbeVia)
        }.join()

        // Only the devices come from the repository. Interfaces and links are the lists built
        // locally and handed to the store calls.
        return HomeNetworkSampleData(networkDevices, networkDeviceInterfaces, networkLinks)
    }

    /**
     * Reads the whole asset as text, and use() closes the reader on both success and failure. Any
     * exception, such as an unknown path, is logged and turned into an empty string, so a bad path
     * shows up only in the log and as empty input to the parsers.
     */
    private fun loadFile(context: Context, filePath: String): String {
        return try {
            context.assets.open(filePath).bufferedReader().use { it.readText() }
        }
        catch (exception: Exception) {
            Logger.instance.error("MeshSampleData", "Error in loadFile(): ${exception.message}")
            ""
        }
    }

    private fun parseHostItems(context: Context, filePath: String): List<HostItem> {
        // Deserialises the text into a HostList using the parser from XmlParserProvider and keeps
        // only its host item list. Empty text from loadFile is passed straight to
        // XmlDataHelper.parse.
        return XmlDataHelper.parse(loadFile(context, filePath), HostList::class.java, XmlParserProvider.getParser()).getHostItemList()
    }

    private fun parseMeshNodes(context: Context, filePath: String): List<MeshNode> {
        // This is a var because it is narrowed in place below. If the end marker is missing, split
        // returns a single element, so everything after the begin marker is kept. For example,
        // "x===== Mesh Topology Dump Begin =====N===== Mesh Topology Dump End =====y" reduces to
        // "N", and text that contains only the begin marker keeps everything that follows it.
        var apiResponseString = loadFile(context, filePath)

        // Cut the mesh node data out of the topology dump markers; text without the begin marker is kept whole.
        apiResponseString = apiResponseString
            .substringAfter("===== Mesh Topology Dump Begin =====")
            .split("===== Mesh Topology Dump End =====")[0]

        // MeshUtils.parseMeshNodes returns a wrapper object, and only its nodes list is handed on
        // to the interface and link helpers.
        return MeshUtils.parseMeshNodes(apiResponseString).nodes
    }

    /**
     * Maps each listed scenario to one mesh file and one host list and passes the caller's scope
     * through unchanged. Any scenario without its own branch falls to else and gets the single-box
     * files. The call suspends until all four storage steps have joined.
     */
    suspend fun loadSampleData(
        scenario: DeviceCompatibility,
        testScope: CoroutineScope,
        macAddressTelbeVia: String
    ): HomeNetworkSampleData {
        return when (scenario) {
            // These are the same two assets the else branch uses, so an unlisted scenario yields
            // exactly this data set.
            DeviceCompatibility.FBOX_SINGLE -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_SINGLE/meshsupport_FRITZ.Box_7590_154.07.21_12.01.21_1109.txt",
                "meshsampledata/FBOX_SINGLE/devicehostlist_TelbeVia_only.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1750E_UNMESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1750E_UNMESHED/meshsupport_FRITZ.Box_7590_154.07.21_12.01.21_1125.txt",
                "meshsampledata/FBOX_1750E_UNMESHED/TelbeVia+1750Eunmeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1750E_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1750E_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_12.01.21_1202.txt",
                "meshsampledata/FBOX_1750E_MESHED/TelbeVia+1750Emeshed.xml",
                testScope
            )
            // The unmeshed and meshed variants use separate folders, and each folder is paired
            // with its own host list.
            DeviceCompatibility.FBOX_1220E_1260E_UNMESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_UNMESHED/meshsupport_FRITZ.Box_7590_154.07.21_13.01.21_1801.txt",
                "meshsampledata/FBOX_1220E_1260E_UNMESHED/TelbeVia+1220E+1260Eunmeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_13.01.21_1817.txt",
                "meshsampledata/FBOX_1220E_1260E_MESHED/TelbeVia+1250E+1220Emeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_R600_R1200_R1750E_UNMESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_R600_R1200_R1750E_UNMESHED/meshsupport_FRITZ.Box_7590_154.07.21_25.01.21_1114.txt",
                "meshsampledata/FBOX_1220E_1260E_R600_R1200_R1750E_UNMESHED/TelbeVia+1220E+1260E+R600+R1200+R1750Eunmeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_R600_R1200_R1750E_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_R600_R1200_R1750E_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_26.01.21_1916.txt",
                "meshsampledata/FBOX_1220E_1260E_R600_R1200_R1750E_MESHED/TelbeVia+1220E+1260E+R600+R1200+R1750Emeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_1000E_R600_R1200_R1750E_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_1000E_R600_R1200_R1750E_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_27.01.21_1538.txt",
                "meshsampledata/FBOX_1220E_1260E_1000E_R600_R1200_R1750E_MESHED/TelbeVia+1220E+1260E+1000E+R600+R1200+R1750Emeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_1000E_FBOX7590_R600_R1200_R1750E_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_1000E_Box7590_R600_R1200_R1750E_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_27.01.21_1457.txt",
                "meshsampledata/FBOX_1220E_1260E_1000E_Box7590_R600_R1200_R1750E_MESHED/TelbeVia+1220E+1260E+1000E+Box7590+R600+R1200+R1750Emeshed.xml",
                testScope
            )
            DeviceCompatibility.FBOX_1220E_1260E_R1200_R6000_MESHED -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_1220E_1260E_R1200_R6000_MESHED/meshsupport_FRITZ.Box_7590_154.07.21_27.01.21_1611.txt",
                "meshsampledata/FBOX_1220E_1260E_R1200_R6000_MESHED/TelbeVia+1220E+1260E+R1200+R6000meshed.xml",
                testScope
            )
            // From this branch on, the mesh input is meshlist.json rather than a text dump. It
            // still passes through the marker cut in parseMeshNodes before MeshUtils parses it.
            DeviceCompatibility.FBOX_LLDP_SWITCH -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_LLDP_SWITCH/meshlist.json",
                "meshsampledata/FBOX_LLDP_SWITCH/devicehostlist.xml",
                testScope
            )
            DeviceCompatibility.FBOX_LLDP_SWITCH_R1750E_R600_R3000AX_1220_1260_MOVE21_7_39_100143_Inhaus -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_LLDP_SWITCH_R1750E_R600_R300AX_1220_1260_MOVE21_7_39_100143_Inhaus/meshlist.json",
                "meshsampledata/FBOX_LLDP_SWITCH_R1750E_R600_R300AX_1220_1260_MOVE21_7_39_100143_Inhaus/devicehostlist.xml",
                testScope
            )
            // The asset folder name here is shorter than the enum constant. The paths are plain
            // strings and are matched only when loadFile opens the asset.
            DeviceCompatibility.FBOX_4060_R6000_Client_mesh_MOVE21_7_39_100844_Inhaus -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_4060_R6000_Client_mesh/meshlist.json",
                "meshsampledata/FBOX_4060_R6000_Client_mesh/devicehostlist.xml",
                testScope
            )
            DeviceCompatibility.FBOX_7590_SWITCH_LLDP_ACTIVE_FLAG_R6000_FSG -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_7590_SWITCH_LLDP_ACTIVE_FLAG_R6000_FSG/meshlist.json",
                "meshsampledata/FBOX_7590_SWITCH_LLDP_ACTIVE_FLAG_R6000_FSG/devicehostlist.xml",
                testScope
            )
            DeviceCompatibility.FBOX_7590_SMART_SWITCH_LLDP_ACTIVE_R6000_FSG -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_7590_SMART_SWITCH_LLDP_ACTIVE_R6000_FSG/meshlist.json",
                "meshsampledata/FBOX_7590_SMART_SWITCH_LLDP_ACTIVE_R6000_FSG/devicehostlist.xml",
                testScope
            )
            DeviceCompatibility.FBOX_7590_DUMB_SWITCH_LLDP_ACTIVE_R6000_FSG -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/FBOX_7590_DUMB_SWITCH_LLDP_ACTIVE_R6000_FSG/meshlist.json",
                "meshsampledata/FBOX_7590_DUMB_SWITCH_LLDP_ACTIVE_R6000_FSG/devicehostlist.xml",
                testScope
            )
            // QUICK_INGEST has its own pair of files and still runs through the same four-step
            // pipeline as every other scenario.
            DeviceCompatibility.QUICK_INGEST -> createHomeNetworkSampleData(
                macAddressTelbeVia,
                "meshsampledata/QUICK_INGEST/mesh_topology_quick_ingest.txt",
                "meshsampledata/QUICK_INGEST/devicehostlist_quick_ingest.xml",
                testScope
            )
            else -> {
                // This is the fallback for every DeviceCompatibility value not listed above. It
                // produces a single-box network instead of failing.
                createHomeNetworkSampleData(
                    macAddressTelbeVia,
                    "meshsampledata/FBOX_SINGLE/meshsupport_FRITZ.Box_7590_154.07.21_12.01.21_1109.txt",
                    "meshsampledata/FBOX_SINGLE/devicehostlist_TelbeVia_only.xml",
                    testScope
                )
            }
        }
    }
}
