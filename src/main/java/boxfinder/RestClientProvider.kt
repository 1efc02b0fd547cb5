package boxfinder

import app.api.BoxFinderListener
import app.staging.StagingBoxChecker
import app.staging.UpnpDeviceStager
import client.BaseClient
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Finds boxes in the home network by SSDP: it sends an M-SEARCH for each device type, reads each
 * answering device's description (UpnpDeviceStager) and each box's info file
 * (StagingBoxChecker), groups the devices by box, and tells its listeners what it found. The
 * search goes to the SSDP multicast group, or to the addresses given; the system property
 * "boxfinder.ssdp.target" (host[:port]) replaces the multicast group (a box on this host, for
 * example).
 */
class RestClientProvider private constructor() {

    private val listeners = CopyOnWriteArrayList<BoxFinderListener>()
    private val devicesByLocation = LinkedHashMap<String, UpnpDevice>()
    private val boxesByHost = LinkedHashMap<String, BoxInfo>()
    private var finder: BaseClient = BaseClient()
    private var executor: ExecutorService? = null
    private var socket: DatagramSocket? = null

    @Volatile
    private var searching = false

    fun setBoxFinder(finder: BaseClient) {
        this.finder = finder
    }

    fun addListener(listener: BoxFinderListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: BoxFinderListener) {
        listeners.remove(listener)
    }

    fun isSearchRunning(): Boolean = searching

    val boxes: List<BoxInfo>
        @Synchronized get() = boxesByHost.values.toList()

    val devices: List<UpnpDevice>
        @Synchronized get() = devicesByLocation.values.toList()

    val isEmpty: Boolean
        @Synchronized get() = boxesByHost.isEmpty()

    /**
     * Searches for devices of the given types on the SSDP multicast group (or the target of the
     * "boxfinder.ssdp.target" setting).
     */
    fun startSearch(vararg deviceTypes: String) = search(deviceTypes.toList(), emptyList())

    /**
     * Searches for devices of the given types at the given addresses, or on the SSDP multicast
     * group when none is given. Listeners are told of each device and box found, and when the
     * search is over.
     */
    @Synchronized
    fun search(deviceTypes: List<String>, addresses: List<String>) {
        if (searching) {
            return
        }
        searching = true
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "box-search").apply { isDaemon = true } }
        executor = pool
        val targets = if (addresses.isEmpty()) listOf(target()) else addresses.map { InetSocketAddress(it, SSDP_PORT) }
        pool.execute { run(pool, deviceTypes, targets) }
    }

    @Synchronized
    fun stopSearch() {
        searching = false
        socket?.close()
        executor?.shutdownNow()
        executor = null
    }

    private fun run(pool: ExecutorService, deviceTypes: List<String>, targets: List<InetSocketAddress>) {
        val staging = Executors.newCachedThreadPool { r -> Thread(r, "box-staging").apply { isDaemon = true } }
        try {
            DatagramSocket().use { udp ->
                socket = udp
                for (target in targets) {
                    for (type in deviceTypes) {
                        val request = ("M-SEARCH * HTTP/1.1\r\nHOST: ${target.hostString}:${target.port}\r\n" +
                            "MAN: \"ssdp:discover\"\r\nMX: $MX_SECONDS\r\nST: $type\r\n" +
                            "USER-AGENT: ${finder.userAgent()}\r\n\r\n").toByteArray()
                        udp.send(DatagramPacket(request, request.size, target))
                    }
                }
                val end = System.currentTimeMillis() + (MX_SECONDS + 1) * 1000L
                val buffer = ByteArray(2048)
                val answered = HashSet<String>()
                while (searching && System.currentTimeMillis() < end) {
                    udp.soTimeout = (end - System.currentTimeMillis()).coerceAtLeast(1).toInt()
                    val packet = DatagramPacket(buffer, buffer.size)
                    try {
                        udp.receive(packet)
                    } catch (timeout: SocketTimeoutException) {
                        break
                    }
                    answer(String(packet.data, 0, packet.length), answered)?.let { device -> staging.execute { stage(device) } }
                }
            }
        } catch (e: Exception) {
            finder.logger()?.log("box search failed: $e")
        } finally {
            staging.shutdown()
            staging.awaitTermination(finder.timeoutMillis() * 2, TimeUnit.MILLISECONDS)
            val current = synchronized(this) {
                (executor == null || executor === pool).also { if (it) searching = false }
            }
            if (current) {
                listeners.forEach { it.onSearchComplete() }
            }
            pool.shutdown()
        }
    }

    /**
     * The device of an SSDP answer, or null when it is no answer or the device has answered this
     * search already ([answered]); a device known from an earlier search is told again.
     */
    private fun answer(message: String, answered: MutableSet<String>): UpnpDevice? {
        val headers = message.split("\r\n").mapNotNull { line ->
            val colon = line.indexOf(':')
            if (colon > 0) line.substring(0, colon).trim().uppercase() to line.substring(colon + 1).trim() else null
        }.toMap()
        val location = headers["LOCATION"] ?: return null
        val type = headers["ST"] ?: return null
        val udn = headers["USN"]?.substringBefore("::")?.removePrefix("uuid:")
        if (!answered.add(location)) {
            return null
        }
        synchronized(this) {
            return devicesByLocation.getOrPut(location) { UpnpDevice(type, udn, URL(location), headers["SERVER"]) }
        }
    }

    private fun stage(device: UpnpDevice) {
        UpnpDeviceStager(finder, device) { described ->
            if (described) {
                found(device)
            }
        }.run()
    }

    private fun found(device: UpnpDevice) {
        val host = device.location.host
        var box: BoxInfo
        val isNew: Boolean
        synchronized(this) {
            isNew = !boxesByHost.containsKey(host)
            box = boxesByHost.getOrPut(host) { BoxInfo() }
            box.addDevice(device)
        }
        listeners.forEach { it.onDeviceAdded(device) }
        if (isNew) {
            StagingBoxChecker(finder, device, box) { announce(box, device) }.run()
        } else if (box.boxInfo != null) {
            // a device staged after its box was told (its gateway, with the setup assistant status):
            // the box is told again as it is now
            announce(box, device)
        }
    }

    private fun announce(box: BoxInfo, device: UpnpDevice) {
        listeners.forEach { listener ->
            listener.onBoxEvent(BoxFinderListener.BoxDeviceEvent.BOX_DEVICE_FOUND, box, device)
            listener.onBoxFound(box)
        }
    }

    private fun target(): InetSocketAddress {
        val setting = System.getProperty(TARGET_PROPERTY)?.takeIf { it.isNotBlank() } ?: MULTICAST_GROUP
        val colon = setting.lastIndexOf(':')
        return if (colon > 0 && !setting.endsWith("]")) {
            InetSocketAddress(setting.substring(0, colon), setting.substring(colon + 1).toInt())
        } else {
            InetSocketAddress(setting, SSDP_PORT)
        }
    }

    companion object {
        const val TARGET_PROPERTY = "boxfinder.ssdp.target"
        private const val MULTICAST_GROUP = "239.255.255.250"
        private const val SSDP_PORT = 1900
        private const val MX_SECONDS = 2

        private val instance = RestClientProvider()

        @JvmStatic
        fun getInstance(): RestClientProvider = instance
    }
}
