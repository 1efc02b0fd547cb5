/*
 * Serves a NAS over the Storage Access Framework as a documents provider, turning a document ID of
 * the form base URI, '@', a 12-character MAC, ':' and a NAS path into FTP reads. attachInfo stores
 * the authority and onCreate initialises the caches, then loadBoxes fills the box list on a
 * background thread and sets dataReady. Every query and open checks that flag and the manager's
 * per-MAC permission first: queries answer empty cursors until both pass, and openDocument throws
 * FileNotFoundException. Listings come from NasFileListCache. openDocument serves a file from
 * FileCacheManager, or downloads it into that cache first over an FTP session.
 */
package de.zalriza.android.one.nas.saf

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Build
import android.os.CancellationSignal
import android.os.NetworkOnMainThreadException
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.webkit.MimeTypeMap
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.TaggedLogger2
import de.zalriza.android.one.repository.RepositoryProvider
import app.ftp.FtpUtils
import app.ftp2.FtpSessionHelperFactory
import org.apache.commons.net.ftp.FTPFile
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class Provider : DocumentsProvider(), TaggedLogger2 {
    /**
     * Copied from the provider info in attachInfo; notifyRootsChanged sends nothing while it is
     * false.
     */
    private var exported = false
    /**
     * Kotlin's default lazy is synchronized, so the NasHelper is fetched once, on the first box
     * check, from whichever binder thread gets there first.
     */
    private val lazyManager: Lazy<NasHelper> = lazy { this.createManager() }
    private val manager: NasHelper by this.lazyManager
    /**
     * False from the start of each loadBoxes until its background thread has fetched the box list,
     * so callers never see a partly loaded list.
     */
    private val dataReady = AtomicBoolean(false)

    /**
     * Set only when attachInfo gets a non-null ProviderInfo; it is one of the two conditions that
     * end the wait in awaitBootCompletion.
     */
    private var booted = false

    /**
     * 3000 ms; with the 250 ms poll the boot wait sleeps at most about twelve times.
     */
    private val bootTimeoutMs: Long =
        TimeUnit.SECONDS.toMillis(3)

    private val pollIntervalMs: Long = TimeUnit.MILLISECONDS.toMillis(250)

    override val tag: String = "Provider"

    /**
     * A null info leaves booted false and keeps the default authority; otherwise the authority is
     * written to the companion, so baseUri and every ID built after this use it.
     */
    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        if (info == null) {
            return
        }

        this.booted = true
        authority = info.authority
        this.exported = info.exported

        Logger.instance.debug(this.tag, "Authority '$authority', exported: $exported")
    }

    /**
     * Replaced as a whole by the loader thread, never changed in place; queryRoots reads it only
     * once dataReady is true.
     */
    private var boxes: List<TelbeVia> = ArrayList()

    /**
     * The slash is appended so that a sibling with a shared prefix does not match: for parent
     * "…:/Music", the ID "…:/Musical" fails, while "…:/Music/a.mp3" and the parent itself both
     * count as children.
     */
    override fun isChildDocument(parentDocumentId: String, documentId: String): Boolean {
        val prefix = if (parentDocumentId.endsWith("/")) parentDocumentId else "$parentDocumentId/"
        return documentId == parentDocumentId || documentId.startsWith(prefix)
    }

    fun isReady(): Boolean {
        return this.dataReady.get()
    }

    /**
     * The static instance is set before setup runs, so notifyBoxChanged can reach this provider
     * even when setup fails and onCreate returns false.
     */
    override fun onCreate(): Boolean {
        val context = context ?: return this.logAndReturn("Not created, no context", false)

        PreferenceHelper.initialize(context)
        synchronized(this) {
            instance = this
        }

        OneApplication.initialize(context, true)

        if (!this.setup(context)) {
            return this.logAndReturn("Created: false", false)
        }

        val appContext = context.applicationContext

        PreferenceHelper.initialize(appContext)

        this.loadBoxes()
        return this.logAndReturn("Created: true", true)
    }

    /**
     * The mode argument is not consulted; openFile always returns a read-only descriptor.
     */
    override fun openDocument(
        documentId: String,
        mode: String,
        signal: CancellationSignal?
    ): ParcelFileDescriptor {
        if (!this.isReady()) {
            throw FileNotFoundException("App not initialized")
        }

        // Both extractors throw FileNotFoundException for a malformed ID before any NAS work is
        // done.
        val mac = extractMac(documentId)
        val nasPath =
            extractPath(true, documentId)

        if (!this.isBoxReady(mac)) {
            throw FileNotFoundException("NAS not available")
        }

        val targetPath: String?

        if (FileCacheManager.isFileCached(mac, nasPath)) {
            targetPath = FileCacheManager.queryFile(mac, nasPath)

            FileCacheManager.touchFile(mac, nasPath)
        } else {
            // Cache miss: a target file is reserved, then filled by downloadFile, which registers
            // it as complete only after a full copy.
            targetPath = FileCacheManager.prepareNewFile(mac, nasPath, 0)

            var transferred: Long = 0

            // An IOException, including the FileNotFoundException downloadFile throws when it
            // cannot connect, is swallowed here and leaves transferred at 0.
            try {
                transferred = this.downloadFile(mac, nasPath, targetPath, signal)
            } catch (_: IOException) {
            }

            // Zero bytes means failure, cancellation or an empty remote file; all three end in
            // this exception.
            if (0L == transferred) {
                throw FileNotFoundException("NAS download failed")
            }
        }

        return this.openFile(targetPath) ?: throw FileNotFoundException("Local file not available")
    }

    /**
     * The parent ID is parsed before the readiness check, so a malformed ID throws even while the
     * provider is still loading.
     */
    override fun queryChildDocuments(
        parentDocId: String,
        projection: Array<String>?,
        sortOrder: String?
    ): Cursor {
        val mac = extractMac(parentDocId)
        // The cursor only carries columns that are both requested and listed in
        // DOCUMENT_PROJECTION.
        val result =
            MatrixCursor(filterProjection(projection, Provider.DOCUMENT_PROJECTION))

        if (!this.isReady() || !this.isBoxReady(mac)) {
            return result
        }

        val parentNasPath =
            extractPath(true, parentDocId)

        // A null or empty listing yields an empty cursor rather than an error.
        val children =
            NasFileListCache.getListing(mac, parentNasPath)

        if (null == children || 0 == children.size) {
            return result
        }

        for (remoteFile in children) {
            this.addFileRow(result, mac, remoteFile, parentNasPath)
        }

        return result
    }

    override fun queryDocument(documentId: String, projection: Array<String>?): Cursor {
        val mac = extractMac(documentId)
        val result =
            MatrixCursor(filterProjection(projection, Provider.DOCUMENT_PROJECTION))

        if (!this.isReady() || !this.isBoxReady(mac)) {
            return result
        }

        val nasPath =
            extractPath(true, documentId)

        // The box root is not found in any listing, so it gets a synthetic directory row built
        // with a null child.
        if (nasPath == "/") {
            this.addFileRow(result, mac, null, nasPath)
        } else {
            // Look the file up in the listing of its folder
            this.addNamedFileRow(
                result,
                mac,
                PathUtils.stripFirstSegment(nasPath),
                PathUtils.getFirstSegment(nasPath)
            )
        }

        return result
    }

    /**
     * Root rows are built from the box list only when data is loaded and the title string
     * resolved; otherwise one fixed fallback root is reported.
     */
    override fun queryRoots(projection: Array<String>?): Cursor {
        var rootNameFormat: String? = null
        try {
            // A missing context throws NullPointerException here, which is caught so that
            // rootNameFormat stays null and the fallback branch is taken.
            rootNameFormat = context!!.getString(R.string.url_host_fritznas)
        } catch (_: NullPointerException) {
        }

        val result =
            MatrixCursor(filterProjection(projection, Provider.ROOT_PROJECTION))

        if (!this.isReady() || null == rootNameFormat || rootNameFormat.isEmpty()) {
            this.addRootRow(result, "000000000000", "FRITZ!NAS", "FRITZ!Box")
        } else {
            val readyBoxes = ArrayList<TelbeVia>()
            // Only boxes the manager currently allows get a root; each root's ID comes from the
            // box label.
            for (box in this.boxes) {
                if (this.isBoxReady(box.label)) {
                    readyBoxes.add(box)
                }
            }

            for (box in readyBoxes) {
                // The resource string is used as the title unchanged, and the box name becomes the
                // summary.
                this.addRootRow(
                    result,
                    box.label,
                    rootNameFormat,
                    box.name
                )
            }
        }

        return result
    }

    /**
     * Called from notifyBoxChanged; it clears dataReady at once, so queries return empty or
     * fallback results until the new list is loaded.
     */
    fun reloadBoxes() {
        Logger.instance.debug(this.tag, "Box changed, re-load provider data")

        this.loadBoxes()
    }

    private fun createManager(): NasHelper {
        return NasHelper.getInstance()
    }

    private fun <T : Any?> logAndReturn(message: String, value: T): T {
        Logger.instance.debug(this.tag, message)

        return value
    }

    /**
     * Refreshes the manager's state if it needs it before each permission check, so a box whose
     * permission changes is picked up on the next query.
     */
    private fun isBoxReady(mac: String): Boolean {
        this.manager.refreshIfNeeded()
        return this.manager.isMacNasAllowed(mac)
    }

    /**
     * Tells content observers such as the system picker that the roots changed, so they query
     * queryRoots again.
     */
    private fun notifyRootsChanged() {
        if (!this.exported) {
            return
        }

        val uri = DocumentsContract.buildRootsUri(
            authority
        )

        Logger.instance.info(this.tag, "Notify system after setup/update")

        val context = context
        if (null == context) {
            return
        }

        val resolver =
            context.contentResolver

        if (null == resolver) {
            return
        }

        // Descendants are skipped because only the root list changed; NOTIFY_UPDATE is added only
        // on API 30 (R) and later.
        @Suppress("deprecation")
        resolver.notifyChange(
            uri, null,
            ContentResolver.NOTIFY_SKIP_NOTIFY_FOR_DESCENDANTS or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ContentResolver.NOTIFY_UPDATE
            else
                0)
        )
    }

    /**
     * Copies in chunks until read returns -1 or the signal is cancelled, and counts the bytes
     * written; cancellation is seen only between chunks.
     */
    @Throws(IOException::class)
    private fun copyStream(
        incoming: BufferedInputStream,
        outgoing: BufferedFileWriter,
        signal: CancellationSignal?
    ): Long {
        val chunk = ByteArray(32678)
        var length: Int
        var transferred =
            0L

        while (null == signal || !signal.isCanceled) {
            if (-1 >= incoming.read(chunk).also { length = it }) {
                break
            }

            outgoing.write(chunk, 0, length)
            transferred += length.toLong()
        }

        // Runs on cancellation too, so the writer holds everything copied so far when downloadFile
        // checks the signal.
        outgoing.flush()

        return transferred
    }

    /**
     * Both caches must initialise for the provider to work; any exception is logged with its
     * message, or its class name if the message is empty, and makes onCreate return false.
     */
    private fun setup(context: Context): Boolean {
        try {
            NasFileListCache.init(context)
            FileCacheManager.initialize(context)
            return true
        } catch (e: Exception) {
            val message = e.message
            val reason = if (message.isNullOrEmpty()) e.javaClass.simpleName else message
            Logger.instance.info(this.tag, "Setup failed: $reason")
            return false
        }
    }

    @Throws(FileNotFoundException::class)
    private fun openFile(filename: String?): ParcelFileDescriptor? {
        if (null == filename) {
            return null
        }

        val local = File(filename)
        // The cache can hold a path whose file is gone; returning null makes openDocument throw
        // "Local file not available".
        if (!local.exists()) {
            // Extraordinary case
            this.logFormatted("File '#' lost!", filename)

            return null
        }

        this.logSuppressed(
            "File '#'(" + local.length() + " bytes) ready for SAF client",
            filename
        )

        return ParcelFileDescriptor.open(local, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Runs on the loader thread. It polls every 250 ms while attachInfo has not run and the app is
     * not ready, for at most 3000 ms. The result is only whether the app is ready.
     */
    @Throws(InterruptedException::class)
    private fun awaitBootCompletion(): Boolean {
        val startedAt = System.currentTimeMillis()

        var elapsed: Long = 0
        while (!this.booted && !OneApplication.isAppReady
            && elapsed < bootTimeoutMs
        ) {
            Thread.sleep(this.pollIntervalMs)

            elapsed = System.currentTimeMillis() - startedAt
        }

        val completed = OneApplication.isAppReady
        Logger.instance.debug(
            this.tag,
            "Boot delay: $elapsed ms (completed: $completed)"
        )

        // Once data can be served, the roots are announced so that observers that saw the fallback
        // root query again.
        if (completed) {
            this.notifyRootsChanged()
        }

        return completed
    }

    /**
     * Each call starts a new thread; if the app is not ready in time, the thread returns early and
     * dataReady stays false until the next call.
     */
    private fun loadBoxes() {
        this.dataReady.set(false)

        Logger.instance.debug(this.tag, "Fetching box data...")

        object : Thread() {
            override fun run() {
                Logger.instance.debug(this@Provider.tag, "Booting provider...")

                if (!this@Provider.awaitBootCompletion()) {
                    return
                }

                val startedAt = System.currentTimeMillis()
                // The repository read happens off the binder thread, and its duration is logged.
                boxes =
                    RepositoryProvider.getTelbeViaRepository().getAll()
                val stoppedAt = System.currentTimeMillis()

                Logger.instance.debug(
                    this@Provider.tag,
                    "Serving data from "
                            + this@Provider.boxes.size
                            + " box(es)"
                            + " ["
                            + (stoppedAt - startedAt)
                            + "ms"
                            + "]"
                )

                this@Provider.dataReady.set(true)
            }
        }.start()
    }

    /**
     * Both IDs are derived from the MAC, and the root document is the path "/".
     */
    private fun addRootRow(
        result: MatrixCursor,
        mac: String,
        title: String,
        summary: String
    ) {
        val row = result.newRow()
        row.add(DocumentsContract.Root.COLUMN_ROOT_ID, buildRootId(mac))
        // FLAG_LOCAL_ONLY is the only root flag; no create or search support is advertised.
        row.add(DocumentsContract.Root.COLUMN_DOCUMENT_ID, buildDocumentId(mac, "/"))
        row.add(DocumentsContract.Root.COLUMN_ICON, R.drawable.ic_documentsprovider)
        row.add(
            DocumentsContract.Root.COLUMN_FLAGS,
            DocumentsContract.Root.FLAG_LOCAL_ONLY
        )
        row.add(
            DocumentsContract.Root.COLUMN_TITLE,
            title
        )
        row.add(
            DocumentsContract.Root.COLUMN_SUMMARY,
            summary
        )
    }

    private fun addFileRow(
        result: MatrixCursor,
        mac: String,
        child: FTPFile?,
        parentPath: String
    ) {
        val row = result.newRow()

        // At the box root the parent is "/", so it is dropped to avoid a double slash: child
        // "Music" gives "/Music", while parent "/Music" with child "a.mp3" gives "/Music/a.mp3".
        val isBoxRoot = (parentPath == File.separator)

        val documentPath: String
        val childName: String
        var isFile = false
        // A null child stands for the box root itself: a directory with path and display name "/".
        if (null == child) {
            documentPath = "/"
            childName = "/"
        } else {
            childName = child.name
            documentPath = ((if (isBoxRoot)
                ("")
            else
                parentPath) + File.separatorChar + childName)
            isFile = (!child.isDirectory)
        }

        val documentId = buildDocumentId(
            mac,
            documentPath
        )

        row.add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, documentId)

        // Directories get the SAF directory MIME type and no size; files get a type from their
        // extension and the FTP-reported size.
        if (!isFile) {
            row.add(
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.MIME_TYPE_DIR
            )
        } else {
            val sharePath =
                ContentHelper.normalizePath(
                    documentPath
                )

            val extension =
                MimeTypeMap.getFileExtensionFromUrl(sharePath)
            // An unknown extension yields a null type, which is stored as is.
            val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            row.add(DocumentsContract.Document.COLUMN_MIME_TYPE, mimeType)

            row.add(DocumentsContract.Document.COLUMN_SIZE, child!!.size)
        }

        row.add(
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            childName
        )
        // Flags are 0, so no write, delete or rename is offered for any document.
        row.add(DocumentsContract.Document.COLUMN_FLAGS, 0)
    }

    /**
     * Looks name up in the listing for parentPath and adds a row for the first exact match only;
     * with no listing or no match the cursor stays empty.
     */
    private fun addNamedFileRow(
        result: MatrixCursor,
        mac: String,
        name: String,
        parentPath: String
    ) {
        val children =
            NasFileListCache.getListing(mac, parentPath)

        if (null == children || 0 == children.size) {
            return
        }

        for (remoteFile in children) {
            if (name == remoteFile.name) {
                addFileRow(result, mac, remoteFile, parentPath)
                break
            }
        }
    }

    /**
     * Returns the number of bytes copied, or 0 after cancellation or a transfer error. It throws
     * only when no session can be made, or as FileNotFoundException after a
     * NetworkOnMainThreadException.
     */
    @Throws(FileNotFoundException::class)
    private fun downloadFile(
        mac: String,
        nasPath: String,
        targetPath: String?,
        signal: CancellationSignal?
    ): Long {
        val sessionProvider =
            FtpSessionHelperFactory.create()
                ?: throw FileNotFoundException("Could not connect to NAS")

        val session =
            sessionProvider.connectWithMac(this.context, mac)
                ?: throw FileNotFoundException("Could not connect to NAS")

        var transferred: Long = 0

        try {
            BufferedInputStream(session.openInputStream(nasPath)).use { input ->
                BufferedFileWriter(targetPath!!).use { output ->
                    transferred = this.copyStream(input, output, signal)

                    // Returning 0 here skips completeNewFile, so a partly written file is never
                    // registered as cached; use still closes both streams.
                    if (null != signal && signal.isCanceled) {
                        return 0
                    }

                    // The file is registered as complete and the cache trimmed only after the copy
                    // ended without an exception or cancellation.
                    FileCacheManager.completeNewFile(
                        mac,
                        nasPath,
                        targetPath
                    )

                    FileCacheManager.trimIfOverflow()
                }
            }
        } catch (_: NetworkOnMainThreadException) {
            this.logFormatted("Error caused by calling app: NetworkOnMainThreadException")

            throw FileNotFoundException("NAS file not cached")
        } catch (e: Exception) {
            this.logFormatted("Error while transferring file: " + FtpUtils.errorMessage(e))
            return 0
        } finally {
            // The session is disconnected on every path out of the try, including early returns
            // and rethrows.
            session.disconnect()
        }

        return transferred
    }

    companion object {
        /**
         * Current provider instance
         */
        private var instance: Provider? = null

        /** Columns supported for roots */
        private val ROOT_PROJECTION: Array<String> = arrayOf(
            DocumentsContract.Root.COLUMN_ROOT_ID,
            DocumentsContract.Root.COLUMN_FLAGS,
            DocumentsContract.Root.COLUMN_TITLE,
            DocumentsContract.Root.COLUMN_SUMMARY,
            DocumentsContract.Root.COLUMN_DOCUMENT_ID,
            DocumentsContract.Root.COLUMN_ICON
        )

        /**
         * Columns supported for documents
         */
        private val DOCUMENT_PROJECTION: Array<String> = arrayOf(
            DocumentsContract.Root.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Root.COLUMN_FLAGS
        )

        /**
         * Authority of this provider
         */
        private var authority =
            "branolia.nas"

        /**
         * URI builder
         */
        private val baseUri: String
            get() = "content://" + authority

        /**
         * Checks if the document ID is valid
         */
        private fun isValidDocumentId(buf: StringBuilder): Boolean {
            if (0 != buf.indexOf(this.baseUri)) {
                return false
            }

            buf.delete(0, this.baseUri.length)

            return buf.length > 13 && buf[0] == '@' && buf[13] == ':'
        }

        /**
         * Intersect columns.
         */
        private fun intersectColumns(
            columns: Array<String>?,
            defaultColumns: Array<String>
        ): Array<String> {
            // A null projection means every supported column. Otherwise requested columns keep
            // their order and unsupported ones are dropped: a request for display name and "foo"
            // gives only display name.
            if (null == columns) {
                return defaultColumns
            }

            val result = ArrayList<String>()

            for (requestedColumn in columns) {
                for (supportedColumn in defaultColumns) {
                    if (requestedColumn == supportedColumn) {
                        result.add(requestedColumn)
                        break
                    }
                }
            }

            return result.toTypedArray()
        }

        /**
         * Filter projection by default projection
         */
        private fun filterProjection(
            projection: Array<String>?,
            defaultProjection: Array<String>
        ): Array<String> {
            return intersectColumns(
                projection,
                defaultProjection
            )
        }

        /**
         * Builds root ID from the MAC
         */
        fun buildRootId(mac: String): String {
            // Root IDs share the document ID prefix but have no ':' and path, so extractMac
            // rejects them as invalid.
            return baseUri + "@" + mac
        }

        /**
         * Notify provider that box configuration changed
         */
        fun notifyBoxChanged() {
            val provider = instance
            if (null == provider) {
                return
            }

            provider.reloadBoxes()
        }

        /**
         * Builds document ID from the MAC and path
         */
        fun buildDocumentId(mac: String, path: String): String {
            return baseUri + "@" + mac + ':' + path
        }

        /**
         * Extracts the MAC from the document ID
         */
        @Throws(FileNotFoundException::class)
        fun extractMac(id: String): String {
            val document = StringBuilder(id)

            if (!isValidDocumentId(document)) {
                throw FileNotFoundException("Document ID invalid: $id")
            }

            // The 12 characters between '@' and ':'; in the example above, "AABBCCDDEEFF".
            return document.substring(1, 13)
        }

        /**
         * Extracts the path from the document ID
         */
        @Throws(FileNotFoundException::class)
        fun extractPath(
            relaxed: Boolean,
            id: String
        ): String {
            val document = StringBuilder(id)

            if (!isValidDocumentId(document)) {
                throw FileNotFoundException("Document ID invalid: $id")
            }

            // Drops '@', the 12-character MAC and ':' (14 characters), leaving the path, such as
            // "/Music".
            document.delete(0, 14)

            val idx =
                document.length - 1

            // Strip trailing slash unless relaxed
            if (!relaxed && document[idx] == '/') {
                document.delete(idx, document.length)
            }

            return document.toString()
        }
    }
}
