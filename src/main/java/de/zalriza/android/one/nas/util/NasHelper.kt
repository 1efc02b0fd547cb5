/*
 * Singleton that decides from the current box's data whether NAS caching may run, keeps a queue of
 * cache requests, and binds the caching service. enqueue drops requests already covered by queued
 * ones and any path accepted less than 10 seconds earlier; pollRequest takes requests from the
 * head, where high-priority ones are inserted. startService queues a root request before binding,
 * and enqueueRequest and enqueueCleanup notify the bound service, if any, after queueing.
 * refreshNasState records currentMac, which isCurrentMac and refreshIfNeeded compare with the
 * current box, and starts an asynchronous check that sets nasFeature. clearAll empties the queue
 * and removes stored jobs, setup and caches for one MAC.
 */
package de.zalriza.android.one.nas.util

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ReceiverCallNotAllowedException
import android.content.ServiceConnection
import android.os.IBinder
import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.nas.service.NasHelperService
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.utils.EfaAsyncApi
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.RemoteAccessChecks
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers as d0_2
import listener.ClearListener
import de.zalriza.android.one.nas.util.NasFileListCache as FtpClient

class NasHelper private constructor() {
    /**
     * Set only in checkNasFeature; on the client path the value arrives later from a callback on
     * scope, so until then it keeps its previous value.
     */
    var nasFeature = false
        private set

    var active = false

    /**
     * Non-null only between onServiceConnected and a disconnect or unbindService2, so calls made
     * through it are skipped at other times.
     */
    private var service: NasHelperService.BoxChangeListener? = null

    /**
     * Label of the box seen by the last refreshNasState call; isCurrentMac compares against it.
     */
    private var currentMac: String? = null

    /**
     * Held weakly so this singleton does not keep the resolver reachable; getResolver falls back
     * to the caller's default once it is collected.
     */
    private var resolverRef: WeakReference<ContentResolver?>? = null

    /**
     * Guard for moveMac: a caller that loses compareAndSet returns at once instead of waiting.
     */
    private val running = AtomicBoolean(false)
    /**
     * Pending cache requests in service order; read and changed only inside synchronized methods,
     * including the iterator removals made during enqueue.
     */
    private val requests: MutableList<NasCacheRequestBase> = ArrayList<NasCacheRequestBase>()
    private val pendingPaths: MutableList<String> = ArrayList<String>()
    /**
     * Synchronized view over pendingPaths, so both names refer to the same list; moveTransfers
     * clears it.
     */
    private val syncPaths: MutableList<String> = Collections.synchronizedList<String>(pendingPaths)
    /**
     * binding is true only while bindService is inside its bind attempt; bound is true from a
     * successful bind until unbindService2 resets it.
     */
    private val binding = AtomicBoolean(false)
    private val bound = AtomicBoolean(false)
    /**
     * Last isLocalMac result seen by refreshNasState; it starts true, so the first refresh of a
     * MAC for which isLocalMac is false calls setNeedCheck(false).
     */
    private var lastRemote = true
    /**
     * With SupervisorJob, the failure of one child job does not cancel the scope or its other
     * children.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + d0_2.IO)
    /**
     * Maps a path to the time in milliseconds when enqueue last accepted it; entries are only
     * added or overwritten, never removed.
     */
    private val lastRequestTimes: MutableMap<String, Long> = HashMap<String, Long>()
    private var repository: BoxRepository = RepositoryProvider.getBoxStateRepository()

    companion object {
        @JvmField val instance: NasHelper = NasHelper()

        @JvmStatic fun getInstance(): NasHelper = instance
    }

    /**
     * Looked up from the repository on each access rather than cached.
     */
    private val currentBox: TelbeVia?
        get() = RepositoryProvider.getTelbeViaRepository().getCurrent()

    /**
     * Only IllegalStateExceptions whose message contains "cache" reach analytics; every other
     * error is ignored here.
     */
    private fun logCacheError(throwable: Throwable) {
        if (throwable is IllegalStateException) {
            val message = throwable.message
            if (message != null && message.contains("cache")) {
                AnalyticsHelper.logException(throwable)
            }
        }
    }

    /**
     * Passes when nasAllowed holds and the box is either not remote or remoteNasAllowed holds;
     * e.g. nasAllowed true, remote true and remoteNasAllowed false give false. name only decorates
     * the log line.
     */
    private fun checkAvailability(
        remoteNasAllowed: Boolean,
        nasAllowed: Boolean,
        name: String,
        verbose: Boolean,
    ): Boolean {
        val remote: Boolean = isRemoteNas
        val boxAllowed = nasAllowed && (!remote || remoteNasAllowed)
        if (verbose) {
            Logger.info(
                "NasHelper",
                "NAS available" + name + ": net: " + (if (remote) "remote" else "local") + ", available: " + boxAllowed
            )
        }
        return boxAllowed
    }

    /**
     * Remote use needs SOAP credentials plus an online box with a non-zero port; NAS use needs
     * isSecure plus certificate verification. A null box leaves every flag false, so the result is
     * false.
     */
    private fun checkNasAllowed(box: TelbeVia?, tag: String?, verbose: Boolean): Boolean {
        var nasEnable = false
        var remoteEnable = false
        var usrEnable = false
        var boxRemote = false
        if (box != null) {
            boxRemote = this.isRemoteBox(box)
            remoteEnable = isWanEnabled(box)
            nasEnable = box.isSecure
            usrEnable = box.soapCredentials?.isVerifyCertificate ?: false
        }
        var logTag = ""
        if (verbose) {
            if (!tag.isNullOrEmpty()) {
                logTag = "($tag)"
            }
            Logger.info(
                "NasHelper",
                "NAS allowed" + logTag + ": boxRemote: " + boxRemote + ", nasEnable: " + nasEnable + ", Remote: " + remoteEnable + ", usrEnable: " + usrEnable
            )
        }
        return checkAvailability(
            boxRemote && remoteEnable,
            nasEnable && usrEnable,
            logTag,
            verbose
        )
    }

    private fun tryLock(): Boolean {
        return running.compareAndSet(false, true)
    }

    /**
     * The service, if bound, is told about the move; the pending path list is cleared either way.
     */
    private fun moveTransfers(fromMAC: String, toMAC: String) {
        service?.onBoxChanged(fromMAC, toMAC)
        syncPaths.clear()
    }

    private fun unlock() {
        running.set(false)
    }

    private fun stopTransfers(mac: String) {
        Logger.info("NAS", "Stopping transfers for MAC $mac")
        NasDatabaseHelper.getInstance().removeJobsForMac(mac)
    }

    private fun isRemoteBox(box: TelbeVia?): Boolean {
        return if (box != null) RemoteAccessChecks.hasSoapCredentials(box) else false
    }

    /**
     * A port of 0 counts as WAN disabled even when the box is online.
     */
    private fun isWanEnabled(box: TelbeVia?): Boolean {
        return if (box != null) box.isOnline && box.port != 0 else false
    }

    /**
     * nasFeature becomes false at once when there is no client for the label, when a remote box
     * lacks SOAP credentials, or when getting the client throws IllegalStateException; otherwise
     * the callback sets it from the storage service's answer, and an error resets it to false.
     */
    private fun checkNasFeature(isRemote: Boolean, telbeVia: TelbeVia) {
        if (BoxConnectionManagerProvider.getManager().hasClient(telbeVia.label) && (!isRemote || RemoteAccessChecks.hasSoapCredentials(
                telbeVia
            ))
        ) {
            try {
                val service = BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).storageFtpApi
                with(EfaAsyncApi) { service.isActiveAsync(
                    scope,
                    object : EfaAsyncApi.AsyncCallback<Boolean> {
                        override fun onResult(response: Boolean) {
                            handleResult(response)
                        }

                        fun handleResult(result: Boolean) {
                            nasFeature = result
                        }

                        override fun onError(throwable: Throwable) {
                            nasFeature = false
                            Logger.warnException("NasHelper", "Error during feature check", throwable)
                            logCacheError(throwable)
                        }
                    }) }
            } catch (exception: IllegalStateException) {
                nasFeature = false
                Logger.error("NasHelper", "no client", exception)
            }
        } else {
            nasFeature = false
        }
    }

    /**
     * A parent that already ends with the separator is used as is, so a parent equal to SEPARATOR
     * matches every path that starts with it.
     */
    private fun isSameOrBelow(path: String, parent: String): Boolean {
        val sep = NasCacheRequestBase.SEPARATOR
        return path == parent || path.startsWith(if (parent.endsWith(sep)) parent else parent + sep)
    }

    /**
     * Returns -1 to drop the request when a queued tree covers its path or a high-priority request
     * for the same path is queued. A low-priority duplicate is removed from requests through the
     * iterator and replaced. Otherwise the result is 0 for high priority, which puts it at the
     * head, or the current size, which appends it.
     */
    private fun findInsertIndex(
        newReq: NasCacheRequestBase,
        it: MutableIterator<NasCacheRequestBase>,
    ): Int {
        var hasNext: Boolean = it.hasNext()
        val newPath = newReq.path
        while (hasNext) {
            val req: NasCacheRequestBase = it.next()
            if (req.isTree()) {
                // Path prefix: a tree at "/a" covers "/a" and "/a/b", but not "/ab".
                if (isSameOrBelow(newPath, req.path)) {
                    return -1
                }
            } else if (newPath == req.path) {
                if (req.isHighPriority()) {
                    return -1
                }
                // Removing through the iterator keeps it valid; the break means trees later in the
                // queue are not checked.
                it.remove()
                break
            }
            hasNext = it.hasNext()
        }
        // Size is read after any removal, so a queue of 3 with one replaced duplicate appends at
        // index 2.
        return if (newReq.isHighPriority()) 0 else requests.size
    }

    /**
     * Every queued request at or below the new tree's path, tree or not, is removed because the
     * new tree covers it; a queued tree strictly above that path makes the result -1.
     */
    private fun findPrefixInsertIndex(
        newReq: NasCacheRequestBase,
        it: MutableIterator<NasCacheRequestBase>,
    ): Int {
        var hasNext: Boolean = it.hasNext()
        val newPath = newReq.path
        while (hasNext) {
            val req: NasCacheRequestBase = it.next()
            if (isSameOrBelow(req.path, newPath)) {
                it.remove()
            } else if (req.isTree() && isSameOrBelow(newPath, req.path)) {
                return -1
            }
            hasNext = it.hasNext()
        }
        return if (newReq.isHighPriority()) 0 else requests.size
    }

    /**
     * Stamps the current time for a due path and reports whether it was due; in enqueue the same
     * check has already passed, so this call only stamps the time.
     */
    private fun tryRecordRequest(req: NasCacheRequestBase): Boolean {
        val path = req.path
        val isDue = this.isRequestDue(path)
        if (isDue) {
            lastRequestTimes.put(path, System.currentTimeMillis())
        }
        return isDue
    }

    private fun deleteCaches(mac: String) {
        Logger.info("NAS", "Deleting caches for MAC $mac")
        FtpClient.clearDeviceCache(mac)
        FileCacheManager.cleanCache(true)
    }

    private fun deleteSetup(mac: String) {
        Logger.info("NAS", "Deleting setup for MAC $mac")
        ContentHelper.removeEntry(mac)
    }

    /**
     * Queues a tree request, which replaces queued requests at or below the path.
     */
    private fun enqueueDelete(path: String) {
        enqueue(NasCacheTreeRequest(path))
    }

    /**
     * When isLocalMac holds for the box label, the value is remoteHost, the remote access
     * username; otherwise it is the host of the box URI, which must be non-null.
     */
    val host: String?
        get() {
            val box: TelbeVia? = this.currentBox
            return if (box != null) {
                if (this.isLocalMac(box.label)) {
                    this.remoteHost
                } else {
                    box.uri!!.host
                }
            } else {
                null
            }
        }

    val mac: String?
        get() {
            val box: TelbeVia? = this.currentBox
            return box?.label
        }

    /**
     * Username from the box's remote access settings, or null without a box or settings.
     */
    val remoteHost: String?
        get() {
            val box: TelbeVia? = this.currentBox
            return if (box != null) {
                val ra: RemoteAccess? = box.remoteAccess
                ra?.username
            } else {
                null
            }
        }

    /**
     * 0 when there is no box or no remote access settings.
     */
    val remotePort: Int
        get() {
            val box: TelbeVia? = this.currentBox
            return if (box != null) {
                val ra: RemoteAccess? = box.remoteAccess
                ra?.port ?: 0
            } else {
                0
            }
        }

    /**
     * Falls back to File.separator when there is no box or no stored download path for its label.
     */
    val storagePath: String
        get() {
            val currentBox = this.currentBox
            if (currentBox != null) {
                val storagePath: String? = ContentHelper.getDownloadPath(currentBox.label)
                if (storagePath != null) {
                    return storagePath
                }
            }
            return File.separator
        }

    fun getResolver(defaultResolver: ContentResolver?): ContentResolver? {
        val resolverRef = resolverRef
        if (resolverRef != null) {
            val resolver: ContentResolver? = resolverRef.get()
            if (null != resolver) {
                return resolver
            }
        }
        return defaultResolver
    }

    val isNasAllowed: Boolean
        get() = this.isBoxNasAllowed(this.currentBox)

    private fun isBoxNasAllowed(telbeVia: TelbeVia?): Boolean {
        return this.checkNasAllowed(telbeVia, null, false)
    }

    /**
     * The preference's current MAC uses the current box directly; other MACs are looked up, and a
     * lookup exception is logged and treated as no box, which gives false.
     */
    fun isMacNasAllowed(mac: String): Boolean {
        val box: TelbeVia?
        box = if (mac == PreferenceHelper.getCurrentMacA()) {
            this.currentBox
        } else {
            try {
                RepositoryProvider.getTelbeViaRepository().getByMac(mac)
            } catch (e: Exception) {
                Logger.warn("NasHelper", "Error while accessing box data for MAC $mac")
                null
            }
        }
        return box != null && this.isBoxNasAllowed(box)
    }

    fun isNasAllowedFor(tag: String?): Boolean {
        val telbeVia = this.currentBox
        return this.checkNasAllowed(telbeVia, tag, true)
    }

    @Synchronized
    fun hasPendingRequests(): Boolean {
        return !requests.isEmpty()
    }

    val hasBox: Boolean
        get() = this.currentBox != null

    /**
     * True when the path was never recorded or its last record is more than 10000 ms old; e.g.
     * recorded at t=0, a check at t=10000 gives false and one at t=10001 gives true.
     */
    fun isRequestDue(path: String): Boolean {
        var result = true
        val currentTime = System.currentTimeMillis()
        if (lastRequestTimes.containsKey(path)) {
            val lastTime =
                lastRequestTimes.get(path)
            result = currentTime - (lastTime ?: 0L) > 10 * 1000
        }
        return result
    }

    /**
     * A box with an empty label counts as remote; without a box the result is false.
     */
    val isRemoteNas: Boolean
        get() {
            val box = this.currentBox
            return if (box != null) box.label.isEmpty() || RepositoryProvider.getConnectionRepository()
                .isRemote(box.label) else false
        }

    /**
     * A null or empty MAC returns true without asking the connection repository.
     */
    fun isLocalMac(mac: String?): Boolean {
        return mac == null || mac.isEmpty() || RepositoryProvider.getConnectionRepository()
            .isRemote(mac)
    }

    /**
     * Does nothing when the MACs are equal or another move holds the lock.
     */
    fun moveMac(fromMacA: String, toMacA: String) {
        if (fromMacA == toMacA || !this.tryLock()) {
            return
        }
        moveTransfers(fromMacA, toMacA)
        unlock()
    }

    fun notifyService() {
        service?.requestCache()
    }

    /**
     * With no bound service, notifyService does nothing and the request just stays queued.
     */
    fun enqueueRequest(path: String, prio: Boolean, shallow: Boolean = false) {
        enqueue(NasCacheRequest(path, prio, shallow))
        notifyService()
    }

    fun enqueueCleanup(path: String) {
        enqueueDelete(path)
        notifyService()
    }

    val isCurrentBoxRemote: Boolean
        get() = this.isRemoteBox(this.currentBox)

    fun setResolverRef(resolver: ContentResolver?) {
        resolverRef = WeakReference<ContentResolver?>(resolver)
    }

    /**
     * Binds only when NAS is allowed, nothing is bound and no other bind is in progress; while
     * binding is set, unbindService2 refuses to run. bound takes the bindService result at once,
     * before onServiceConnected also sets it, and a ReceiverCallNotAllowedException counts as not
     * started.
     */
    @Synchronized
    fun bindService(bindContext: Context): Boolean {
        var started: Boolean
        if (isNasAllowedFor("Caching service") && !bound.get() && binding.compareAndSet(
                false,
                true
            )
        ) {
            started = try {
                val i = Intent(bindContext, NasHelperService::class.java)
                val bind = bindContext.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)
                Logger.info("NasHelper", "NAS helper service started: $bind")
                bind
            } catch (e: ReceiverCallNotAllowedException) {
                Logger.info("NasHelper", "Cannot start service: " + e.message)
                false
            }
            bound.set(started)
            binding.set(false)
        } else {
            Logger.info("NasHelper", "Not starting service: already running or NAS not available ")
            started = false
        }
        return started
    }

    /**
     * Queues a low-priority root request, or a root tree request when the box has no download
     * entry, before binding; the 10-second throttle may drop a repeated root request.
     */
    fun startService(bindContext: Context): Boolean {
        val box = this.currentBox
        if (box != null) {
            val downloadEntry = ContentHelper.getDownloadEntry(box.label)
            if (downloadEntry == null || downloadEntry.isEmpty()) {
                enqueueDelete(NasCacheRequestBase.SEPARATOR)
            } else {
                this.enqueueWithPriority(NasCacheRequestBase.SEPARATOR, false)
            }
        }
        return bindService(bindContext)
    }

    /**
     * Skipped while a bind is in progress; compareAndSet lets only one caller unbind, and an
     * IllegalArgumentException from unbindService is logged, not rethrown.
     */
    @Synchronized
    fun unbindService2(bindContext: Context) {
        if (binding.get()) {
            Logger.info("NasHelper", "Service binding in progess, cannot unbind...")
        } else if (bound.compareAndSet(true, false)) {
            try {
                bindContext.unbindService(serviceConnection)
            } catch (ex: IllegalArgumentException) {
                Logger.warn("NasHelper", "Failed to unbindService(): " + ex.message)
            }
            service = null
        }
    }

    /**
     * onServiceDisconnected clears service but leaves bound set, so a later unbindService2 still
     * unbinds.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            Logger.info("NasHelper", "NAS caching service connected")
            // Any binder that does not implement BoxChangeListener makes this cast throw
            // ClassCastException.
            service = binder as NasHelperService.BoxChangeListener
            bound.set(true)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Logger.info("NasHelper", "NAS caching service disconnected")
            service = null
        }
    }

    /**
     * currentMac changes only in refreshNasState, so this stays false until that method has run
     * for the current box.
     */
    val isCurrentMac: Boolean
        get() {
            val box = this.currentBox
            return if (box != null) currentMac == box.label else false
        }

    fun resetService(context: Context) {
        NasDatabaseHelper.getInstance().processPendingJobs(context)
    }

    /**
     * The check runs when a client exists and the MAC is not remote, or whenever the box has SOAP
     * credentials; in the latter case a missing client's IllegalStateException is caught and
     * logged.
     */
    fun checkWanFlag() {
        val mac = this.mac
        val box = this.currentBox
        // mac and box come from separate repository reads; the label match also ensures mac is
        // non-null for the !! below.
        if (box != null && box.label == mac) {
            val manager = BoxConnectionManagerProvider.getManager()
            if (manager.hasClient(mac!!) && !RepositoryProvider.getConnectionRepository().isRemote(mac) ||
                RemoteAccessChecks.hasSoapCredentials(box)
            ) {
                Logger.info("NasHelper", "Checking WAN enable flag for MAC $mac")
                try {
                    val service = manager.getClient(mac).storageFtpApi
                    with(EfaAsyncApi) { service.isEnabledAsync(
                        scope,
                        WanFlagCallback(box, repository)
                    ) }
                } catch (exception: IllegalStateException) {
                    Logger.error("NasHelper", "no client", exception)
                }
            }
        }
    }

    /**
     * Runs clearAll on a new thread and returns at once.
     */
    fun clearInBackground(mac: String, listener: ClearListener?) {
        object : Thread() {
            override fun run() {
                clearAll(mac)
            }
        }.start()
    }

    @Synchronized
    fun clearRequests() {
        requests.clear()
    }

    /**
     * clearRequests empties the queue for every box, not only this MAC, and lastRequestTimes is
     * kept, so paths re-enqueued within 10 seconds are still dropped.
     */
    fun clearAll(mac: String) {
        val logger = Logger
        logger.info("NAS", "Clearing service job queue for MAC $mac")
        clearRequests()
        stopTransfers(mac)
        deleteSetup(mac)
        deleteCaches(mac)
        logger.info("NAS", "Deleting done.")
    }

    /**
     * Returns false only when there is no current box; otherwise it updates currentMac, starts the
     * feature check and returns true.
     */
    fun refreshNasState(): Boolean {
        val box = this.currentBox
        if (box == null) {
            Logger.warn("NasHelper", "Failed to get current box!")
            return false
        }
        val mac = box.label
        currentMac = mac
        // isLocal holds isLocalMac's result; it is passed to checkNasFeature as its isRemote flag,
        // and setNeedCheck runs only when it differs from lastRemote.
        val isLocal = this.isLocalMac(mac)
        if (isLocal != lastRemote) {
            NasDatabaseHelper.getInstance().setNeedCheck(isLocal)
            lastRemote = isLocal
        }
        checkNasFeature(isLocal, box)
        // The tag reads REMOTE when isLocalMac holds, and otherwise includes host.
        val tag = if (isLocal) "REMOTE" else "LOCAL(" + this.host + ")"
        Logger.info("NasHelper", "NAS of " + box.name + "[" + mac + "]: " + tag)
        return true
    }

    /**
     * Takes from the head; since high-priority requests are inserted at index 0, the newest of
     * them is served first.
     */
    @Synchronized
    fun pollRequest(): NasCacheRequestBase? {
        return if (this.hasPendingRequests()) requests.removeAt(0) else null
    }

    @Synchronized
    fun enqueue(req: NasCacheRequestBase) {
        // A request that is not due is dropped before the search, so queued entries stay.
        if (!isRequestDue(req.path)) {
            return
        }
        val it: MutableListIterator<NasCacheRequestBase> = requests.listIterator()
        val index: Int
        if (req.isTree()) {
            index = findPrefixInsertIndex(req, it)
        } else {
            index = findInsertIndex(req, it)
        }
        // && short-circuits, so the time is stamped only when placement returned an index and a
        // dropped request does not restart its 10-second window.
        if (index != -1 && tryRecordRequest(req)) {
            requests.add(index, req)
        }
    }

    fun enqueueWithPriority(path: String, highPriority: Boolean) {
        enqueue(NasCacheRequest(path, highPriority))
    }

    /**
     * Skips the refresh and returns false when the current box has a non-empty label equal to
     * currentMac; otherwise it returns refreshNasState's result.
     */
    fun refreshIfNeeded(): Boolean {
        return if (this.hasMac() && this.isCurrentMac) false else this.refreshNasState()
    }

    private fun hasMac(): Boolean {
        val box = this.currentBox
        return box != null && !box.label.isEmpty()
    }

    /**
     * Only an enabled answer for a box that is not online marks its storageInfo available and
     * saves it through the repository; errors are only logged.
     */
    private class WanFlagCallback(
        private val box: TelbeVia,
        private val repository: BoxRepository,
    ) : EfaAsyncApi.AsyncCallback<Boolean> {
        override fun onResult(response: Boolean) {
            handleResult(response)
        }

        fun handleResult(enabled: Boolean) {
            if (enabled && !this.box.isOnline) {
                val info = box.storageInfo
                if (info != null) {
                    info.isAvailable = true
                    repository.updateModel(info)
                }
                Logger.info(
                    "NasHelper",
                    if (info == null) "No storage info" else "WAN enable flag updated"
                )
            }
        }

        override fun onError(throwable: Throwable) {
            Logger.error("NasHelper", "", throwable)
        }
    }
}
