/*
 * Wraps an Apache Commons Net FTPS client that talks to a box's NAS: it resolves the box from a
 * MAC label, picks a remote or local host and port, logs in, and then runs directory, file,
 * listing and quota commands. connect() drives the setup. It waits out any CONNECTING state,
 * resolves the box through prepareTarget and resolveBox, chooses host and port, and calls
 * connectTo, which builds a client when needed, connects, protects the data channel and logs in. A
 * shared integer state moves through IDLE (no MAC), FILLED (MAC set), NOT_NAS (box resolved or
 * link lost), CONNECTING and CONNECTED. Command methods report success through lastOk, read back
 * by isAuthenticated, and failure text through lastError, so both describe only the most recent
 * call. The command methods use ftpClient!!, so they need a prior successful connect.
 */
package app.ftp2

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.exceptions.FtpException
import de.zalriza.android.one.nas.util.FtpLogWriter
import de.zalriza.android.one.nas.util.TlsFtpsClient
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.utils.LoggingCallbackFactory
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.ExternalIpHelper
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.core.soap.TlsEnforcementTrustManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.TrustManager
import org.apache.commons.net.PrintCommandListener
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPClientConfig
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.FTPReply
import org.apache.commons.net.ftp.FTPSClient
import org.apache.commons.net.ftp.parser.FTPListAllResultListener

/**
 * The nullable context is passed in by callers but is not read anywhere in this class.
 */
class FtpSession(private val context: Context?) : FtpSession2 {

    companion object {
        private const val TAG = "FtpSession"
        /**
         * Strips CR and LF from joined reply text so a multi-line server reply fits on one log
         * line.
         */
        private val LINE_BREAKS = Regex("[\n\r]+")
        /**
         * Shared by all instances, so each session gets the next id: the first is 0, the next 1,
         * and so on.
         */
        private val nextSessionId = AtomicInteger(0)
        /**
         * FtpUtils keeps no state, so one copy serves every session.
         */
        private val helper = FtpUtils()
    }

    /**
     * Fixed at construction and reused by initialize to build the session name, for example "#3".
     */
    private val sessionId = nextSessionId.andIncrement
    private var sessionName: String = ""
    private var lastError: String = ""

    /**
     * -1 means no quota is known; fetchQuota resets both values to -1 before each query.
     */
    private var quotaAvailable: Long = -1
    private var quotaLimit: Long = -1

    /**
     * Holds one of the State constants. It is atomic so waitForConnection can poll it while
     * connectTo changes it.
     */
    private val state = AtomicInteger(State.IDLE)

    private val repository: BoxRepository = RepositoryProvider.boxStateRepository
    private val boxRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository

    /**
     * The most recent directory listing from getFileContent, handed out unchanged by listFiles2.
     */
    private var lastFiles: Array<FTPFile> = emptyArray()

    /**
     * (?s) lets .* span line breaks, so "Available" and "Limit" may sit anywhere in the reply
     * line; group 1 is the available value and group 2 the limit.
     */
    private val quotaPattern = Pattern.compile("(?s).*Available: ([0-9]+).*Limit: ([0-9]+).*")
    /**
     * Created on first use by matchQuotaReply and reset for later lines, so the compiled pattern
     * is reused.
     */
    private var quotaMatcher: Matcher? = null

    private var box: TelbeVia? = null
    private var mac: String? = null
    private var remoteAddress: String? = null
    private var port: Int = 0
    private var boxHost: String? = null
    private var loginUser: String? = null
    private var loginPassword: String? = null

    private var ftpClient: TlsFtpsClient? = null
    private var loggingEnabled = false
    private var quotaSupported = true
    private var logWriter: PrintWriter? = null
    private var protocolLogging = false

    /**
     * "?" marks that no host is connected; connectTo compares against it to decide whether to
     * reuse the client.
     */
    private var connectedHost: String = "?"

    /**
     * Success flag of the last tracked operation (connect/login, rename, delete, rmdir, mkdir,
     * disconnect), returned by isAuthenticated.
     */
    private var lastOk: Boolean = false
    private var lastException: Exception? = null

    /**
     * Receives results from fetchFile and fetchFileWithProgress; each call delivers exactly one of
     * the three callbacks, or none when an error string is returned.
     */
    interface FtpListingListener {
        fun onListed(
            directory: String,
            files: Array<FTPFile>,
            quotaAvailable: Long,
            quotaLimit: Long
        )

        fun onListedWithoutQuota(
            directory: String,
            files: Array<FTPFile>
        )

        fun onQuota(
            directory: String,
            quotaAvailable: Long,
            quotaLimit: Long
        )
    }

    private class FtpUtils {

        /**
         * Falls back to the class name for exceptions without a message, e.g. a bare
         * NullPointerException yields "NullPointerException".
         */
        fun messageOf(e: Exception): String {
            return messageOrClassName(e)
        }

        private fun messageOrClassName(e: Exception): String {
            return e.message ?: e::class.java.simpleName
        }
        /**
         * Must run before connect(), which is why connectTo calls it right before client.connect.
         */
        fun configureClient(client: FTPSClient) {
            applyParserConfig(client)
            // 30 * 1000 = 30 000 ms connect timeout; it only applies when set before connect().
            client.setConnectTimeout(30 * 1000)
        }

        private fun applyParserConfig(client: FTPSClient) {
            // Sets up listing parsing for Unix-style LIST output in English, with one date format
            // for older entries that show a year and one for recent entries that show a time.
            client.configure(
                FTPClientConfig(FTPClientConfig.SYST_UNIX).apply {
                    setServerLanguageCode("en")
                    defaultDateFormatStr = "MMM d yyyy"
                    recentDateFormatStr = "MMM d HH:mm"
                }
            )
        }

        fun setupPassiveTransfer(client: FTPSClient) {
            applyTransferSettings(client)
        }

        /**
         * Runs after connect because PBSZ and PROT are sent over the open control channel. PBSZ 0
         * followed by PROT P asks the server to encrypt the data channel too, as FTPS defines.
         */
        private fun applyTransferSettings(client: FTPSClient) {
            client.enterLocalPassiveMode()
            // 1024 * 1024 = 1 048 576 byte buffer.
            client.setBufferSize(1024 * 1024)
            client.execPBSZ(0)
            client.execPROT("P")
        }
    }

    /**
     * Plain Int codes stored in the AtomicInteger state; toString prints the raw number.
     */
    private object State {
        const val IDLE       = 0
        const val FILLED     = 1
        const val READY      = 2
        const val NOT_NAS    = 3
        const val CONNECTING = 4
        const val CONNECTED  = 5
    }

    /**
     * Builds a session already bound to a box MAC, leaving state FILLED when the MAC is non-empty.
     */
    constructor(context: Context?, mac: String) : this(context) {
        setMac(mac)
    }

    /**
     * Looks up the box through the MAC exposed by serverMessage. It then caches the remote
     * address, port, local host and NAS credentials from it and moves state to NOT_NAS, which
     * prepareTarget treats as ready to connect. fb.uri and fb.nasCredentials are dereferenced with
     * !!, so a box without them throws here.
     */
    private fun resolveBox() {
        box?.also { setMac(it.label) } ?: serverMessage?.takeIf { it.isNotEmpty() }?.also {
            box = RepositoryProvider.telbeViaRepository.getByMac(serverMessage!!)
        } ?: run {
            Logger.instance.warn(TAG, "State is $state, neither box nor mac")
            return
        }
        box?.also { fb ->
            serverMessage?.let {
                remoteAddress = ExternalIpHelper.instance.getAddress(fb.remoteAccess, it)
            }
            port = fb.port
            boxHost = fb.uri!!.host
            loginUser = fb.nasCredentials!!.user
            loginPassword = fb.nasCredentials!!.password
            state.set(State.NOT_NAS)
        } ?: run {
            Logger.instance.warn(TAG, "MAC provided, box not found")
            return
        }
    }

    /**
     * Gives the remote address when the box counts as remote (or no box is set), otherwise the
     * box's local host.
     */
    fun getHost(): String? {
        return hostFor(isReachable())
    }

    private fun hostFor(isRemote: Boolean): String? = if (isRemote) remoteAddress else boxHost

    fun getConnectedHost(): String {
        return connectedHost
    }

    // Currently a no-op.
    private fun logQuietly(message: String, error: Throwable? = null) {
    }

    private fun logError(message: String) {
        writeLog(error = true, message, null)
    }

    fun getSessionId(): Int {
        return sessionId
    }

    /**
     * Remote sessions ask the box for its WAN FTP port; local sessions use 21, the standard FTP
     * control port.
     */
    fun getPort(): Int {
        return portFor(isReachable())
    }

    private fun portFor(isRemote: Boolean): Int =
        if (isRemote) fetchWanPort() else 21

    /**
     * Returns true only when the connect and the login both succeeded. A new client is built when
     * none exists, when protocol logging is requested, or when the host changed; otherwise the
     * existing client is reused for the same host. The state ends as CONNECTED on success or
     * NOT_NAS with connectedHost reset to "?" on failure.
     */
    private fun connectTo(host: String, port: Int, trackTime: Boolean = loggingEnabled): Boolean {
        val startTime = System.currentTimeMillis()
        lastOk = false
        try {
            if (ftpClient == null || isProtocolLogging || host != connectedHost) {
                // Computed before setPassiveMode(false) below clears protocolLogging, so one
                // request turns on command tracing for exactly one new client.
                val trace = trackTime || isProtocolLogging
                if (isProtocolLogging) {
                    setPassiveMode(false)
                    logQuietly("New FTP client for $sessionName")
                }
                // Closes the old protocol log writer and drops the old client reference before the
                // new client replaces it.
                closeClient()
                ftpClient = createClient(host, trace)
            }
            (ftpClient ?: return false).also { client ->
                helper.configureClient(client)
                client.controlEncoding = "UTF-8"
                connectedHost = host
                // Set before the blocking connect so that other callers of connect() wait in
                // waitForConnection instead of starting a second attempt.
                state.set(State.CONNECTING)
                client.connect(host, port)
                helper.setupPassiveTransfer(client)
                if (FTPReply.isPositiveCompletion(client.replyCode)) {
                    // Only a positive greeting reply leads to login; otherwise the reply is logged
                    // and lastOk stays false.
                    loginAndSetup()
                } else {
                    describeReply("connect", client)
                }
            }
        } catch (sslException: SSLHandshakeException) {
            logError("SSL error: ${sslException.message}")
            lastOk = false
            // Handshake failures are passed to SslErrorHelper and are not stored as lastException,
            // so connect() then throws a generic FtpException.
            SslErrorHelper.handleSslException(box?.label, sslException)
        } catch (exception: Exception) {
            lastOk = false
            // Certificate-related failures are logged as SSL errors; only other exceptions become
            // lastException and lastError.
            if (SslErrorHelper.handleCertificateException(box?.label, exception)) {
                logError("SSL error: ${exception.message}")
            } else {
                logError("Connect error: ${exception.message}")
                setLastError(exception)
            }
        }
        if (isAuthenticated()) {
            state.set(State.CONNECTED)
            logQuietly("Connected (${System.currentTimeMillis() - startTime}ms): $sessionName")
        } else {
            state.set(State.NOT_NAS)
            connectedHost = "?"
        }
        return isAuthenticated()
    }

    /**
     * Returns "" for a positive reply; otherwise it joins the reply lines, e.g. ["550 No such",
     * "directory"] becomes "550 No such / directory", and logs that text as a warning.
     */
    private fun describeReply(label: String, client: FTPClient): String = if (FTPReply.isPositiveCompletion(client.replyCode)) {
        ""
    } else {
        client.replyStrings.joinToString(" / ").replace(LINE_BREAKS, "").also { error ->
            Logger.instance.warn(TAG, "$label: Server returned '$error'")
        }
    }

    /**
     * Returns null when the TLS context cannot be built, and connectTo then reports failure. box
     * must be non-null because its label selects the box connection used by the trust manager.
     */
    private fun createClient(host: String, trackTime: Boolean): TlsFtpsClient? {
        val sslContext: SSLContext
        try {
            sslContext = SSLContext.getInstance("TLS").apply {
                init(
                    null,
                    arrayOf<TrustManager>(
                        TlsEnforcementTrustManager(
                            host,
                            RepositoryProvider.getBoxConnection(box!!.label),
                            LoggingCallbackFactory.createCallback(TAG)
                        )
                    ),
                    null
                )
            }
        } catch (algorithm: NoSuchAlgorithmException) {
            Logger.instance.warn(TAG, "No such algorithm: TLS: ${algorithm.message}")
            return null
        } catch (keyManagement: KeyManagementException) {
            Logger.instance.warn(TAG, "Key management problem: ${keyManagement.message}")
            return null
        }
        return TlsFtpsClient(sslContext).also { client ->
            if (trackTime) {
                // The log writer is created only when tracing is on, so logError and writeLog
                // print nothing for untraced clients.
                val writer = PrintWriter(FtpLogWriter(this))
                logWriter = writer
                // With true, PrintCommandListener hides the login password in the traced command
                // log.
                client.addProtocolCommandListener(
                    PrintCommandListener(writer, true)
                )
            }
        }
    }

    /**
     * Any failure falls back to the box's stored port. The query uses this.box, or the
     * repository's current box when none is set.
     */
    private fun fetchWanPort(): Int =
        try {
            BoxConnectionManagerProvider.manager.getClient(box?.label ?: boxRepository.getCurrent()!!.label)
                .storageFtpApi.ftpWanInfo.wanPort
        } catch (notSupported: FeatureUnavailableException) {
            Logger.instance.warn(TAG, "Feature getFtpWanInfo is unavailable")
            port
        } catch (execute: InterruptedException) {
            if (!SslErrorHelper.handleCertificateException(box?.label, execute)) {
                Logger.instance.error("BOX", "Problems while getting WAN port", execute)
            }
            port
        } catch (execute: ExecutionException) {
            if (!SslErrorHelper.handleCertificateException(box?.label, execute)) {
                Logger.instance.error("BOX", "Problems while getting WAN port", execute)
            }
            port
        } catch (execute: Exception) {
            Logger.instance.warn("BOX", "Could not get WAN port: ${execute.message}")
            port
        }

    /**
     * Changes into path and lists it, then queries the quota in the same directory. A quota
     * failure still delivers the listing through onListedWithoutQuota, but the quota error text is
     * returned. A listing error returns at once without calling the listener.
     */
    override fun fetchFile(path: String, listener: FtpListingListener): String {
        var error = getFileContent(path)
        if (error.isEmpty()) {
            error = fetchQuota(path)
            if (error.isEmpty()) {
                listener.onListed(path, listFiles2(), quotaAvailable, quotaLimit)
            } else {
                listener.onListedWithoutQuota(path, listFiles2())
            }
        }
        return error
    }

    /**
     * Only queries the quota; onQuota is called on success, and on failure the error text is
     * returned with no callback.
     */
    override fun fetchFileWithProgress(path: String, listener: FtpListingListener): String {
        val error = fetchQuota(path)
        return if (error.isEmpty()) {
            listener.onQuota(path, quotaAvailable, quotaLimit)
            error
        } else {
            error
        }
    }

    /**
     * Returns "" on success. When the directory change fails without an exception, lastFiles
     * becomes empty and lastError stays as the directory change left it.
     */
    override fun getFileContent(path: String?): String {
        lastError = ""
        try {
            ftpClient!!.also { client ->
                client.enterLocalPassiveMode()
                lastFiles = if (makeDirectory(path)) {
                    client.listFiles()
                } else {
                    emptyArray()
                }
            }
        } catch (ssl: SSLHandshakeException) {
            return logAndReturn("SSL error: ", helper.messageOf(ssl))
        } catch (exception: Exception) {
            Logger.instance.error("", "", exception)
            setLastError(exception)
            lastError = helper.messageOf(exception)
        }
        return lastError
    }

    /**
     * Returns "" when a 200 quota line was parsed; otherwise it returns the failure text, which is
     * also written to the protocol log.
     */
    private fun fetchQuota(path: String): String {
        lastError = ""
        quotaAvailable = -1
        quotaLimit = -1
        try {
            ftpClient!!.also { client ->
                client.enterLocalPassiveMode()
                lastError = if (makeDirectory(path) && client.sendSiteCommand("quota")) {
                    parseQuota(path, client.replyStrings)
                } else {
                    // Reply 502 means the server does not implement SITE QUOTA, so quotaSupported
                    // is cleared.
                    if (client.replyCode == 502) {
                        quotaSupported = false
                    }
                    "SITE quota failed"
                }
                if (lastError.isNotEmpty()) {
                    logError("Quota error: $lastError")
                }
            }
        } catch (ssl: SSLHandshakeException) {
            return logAndReturn("SSL error: ", helper.messageOf(ssl))
        } catch (illegalState: IllegalStateException) {
            return logAndReturn("Parse error: ", helper.messageOf(illegalState))
        } catch (exception: Exception) {
            Logger.instance.error("", "", exception)
            setLastError(exception)
        }
        return lastError
    }

    private fun logAndReturn(prefix: String, message: String): String {
        logError("$prefix$message")
        return message
    }

    /**
     * After the stream is closed, reconnect() must be called to finish the transfer with
     * completePendingCommand before the next command.
     */
    @Throws(IOException::class)
    override fun openInputStream(srcFilePath: String?): InputStream =
        ftpClient!!.retrieveFileStream(srcFilePath) ?: throw IOException(
            "Could not open input stream: ${ftpClient!!.replyString}"
        )

    @Throws(IOException::class)
    override fun openOutputStream(destFilename: String?): OutputStream =
        ftpClient!!.storeFileStream(destFilename) ?: throw IOException(
            "Could not open output stream: ${ftpClient!!.replyString}"
        )

    private val remoteAddressOrThrow: String
        get() = getHost() ?: throw FtpException("No IP available, remote access granted?")

    /**
     * Treats the session as remote when no box is set; otherwise asks the connectivity handler for
     * the box label.
     */
    private fun isReachable(): Boolean =
        box?.let {
            RepositoryProvider.connectivityHandler.isRemote(it.label)
        } ?: true

    val isProtocolLogging: Boolean
        get() = protocolLogging

    /**
     * Login success goes into lastOk. Binary mode and UTF-8 are set up only after a successful
     * login; a refused OPTS UTF8 is only logged and does not fail the connection.
     */
    private fun loginAndSetup() {
        lastOk = ftpClient!!.login(loginUser, loginPassword)
        if (isAuthenticated().not()) {
            lastError = describeReply("login", ftpClient!!)
            return
        }
        ftpClient!!.setFileType(FTP.BINARY_FILE_TYPE)
        if (FTPReply.isPositiveCompletion(ftpClient!!.sendCommand("OPTS UTF8 ON")).not()) {
            describeReply("setup", ftpClient!!)
        }
    }

    /**
     * Logout errors are logged but the socket close is still attempted. The return value is true
     * only when disconnect() succeeded, and false when no connected client exists.
     */
    override fun disconnect(): Boolean {
        if (ftpClient?.isConnected == true) {
            lastOk = false
            try {
                ftpClient!!.logout()
            } catch (exception: Exception) {
                logError("Logout error: ${helper.messageOf(exception)}")
            }
            try {
                ftpClient!!.disconnect()
                lastOk = true
            } catch (exception: Exception) {
                logError("Disconnect error: ${helper.messageOf(exception)}")
                setLastError(exception)
            }
            if (isAuthenticated()) {
                logQuietly("Disconnected: $sessionName")
            }
            connectedHost = "?"
            state.set(State.NOT_NAS)
            return isAuthenticated()
        }
        return false
    }

    /**
     * Finishes a pending transfer started by openInputStream or openOutputStream.
     */
    override fun reconnect(): Boolean {
        return ftpClient!!.completePendingCommand()
    }

    /**
     * Only the first line that starts with "200" is examined. For example, "200 Available: 1000
     * Limit: 5000" sets quotaAvailable to 1000 and quotaLimit to 5000 and returns "". A 200 line
     * without both numbers gives "Malformed quota response", and no 200 line gives the "No quota
     * response" text.
     */
    private fun parseQuota(path: String?, answer: Array<String>): String {
        val noQuota = "No quota response for $path"
        for (line in answer) {
            if (line.startsWith("200")) {
                matchQuotaReply(line)
                val matcher = quotaMatcher ?: throw IllegalStateException("Matcher not setup")
                if (matcher.find() && matcher.groupCount() > 1) {
                    val available = matcher.group(1)
                    quotaAvailable = if (available != null) java.lang.Long.valueOf(available).toLong() else 0
                    val limit = matcher.group(2)
                    quotaLimit = if (limit != null) java.lang.Long.valueOf(limit).toLong() else 0
                    return ""
                }
                return "Malformed quota response: $line"
            }
        }
        return noQuota
    }

    private fun matchQuotaReply(line: String) {
        quotaMatcher?.apply { reset(line) } ?: run { quotaMatcher = quotaPattern.matcher(line) }
    }

    /**
     * Like the other file commands, it clears lastOk first and sets lastError to "" on success or
     * to the server reply text on failure, which replaces any exception message while
     * lastException keeps the exception.
     */
    override fun rename(from: String, to: String): Boolean {
        lastOk = false
        try {
            lastOk = ftpClient!!.rename(from, to)
        } catch (exception: Exception) {
            setLastError(exception)
        }
        lastError = if (isAuthenticated()) "" else describeReply("rename", ftpClient!!)
        return isAuthenticated()
    }

    /**
     * Changes the working directory. For example, "music/a" is sent as "/music/a", while "/music"
     * and "music" are sent as given. A null path throws inside the try and returns false.
     */
    override fun makeDirectory(directoryPath: String?): Boolean {
        val success = try {
            // Paths with a '/' after the first character are sent as absolute paths
            val isPath = directoryPath!!.indexOf('/') > 0
            val dir = if (isPath) "/$directoryPath" else directoryPath
            ftpClient!!.changeWorkingDirectory(dir)
        } catch (exception: Exception) {
            setLastError(exception)
            logError(lastError)
            false
        }
        if (!success) {
            // Only logs the refusal; the reply text is not stored in lastError.
            describeReply("chdir", ftpClient!!)
        }
        return success
    }

    override fun removeDirectory(directoryPath: String): Boolean {
        lastOk = false
        try {
            lastOk = ftpClient!!.removeDirectory(directoryPath)
        } catch (exception: Exception) {
            setLastError(exception)
        }
        lastError = if (isAuthenticated()) "" else describeReply("rmdir", ftpClient!!)
        return isAuthenticated()
    }

    /**
     * Sets the protocol-logging request that the next connectTo turns into a traced client.
     */
    override fun setPassiveMode(enable: Boolean) {
        protocolLogging = enable
    }

    /**
     * Stores the given text as the session name shown in logs and toString.
     */
    override fun setEncoding(encoding: String) {
        sessionName = encoding
    }

    /**
     * Returns the last error text, which connect() uses as the exception message when no exception
     * was stored.
     */
    override fun getCurrentDirectory(): String {
        return if (lastError.isEmpty()) "" else lastError
    }

    override fun deleteFile(filePath: String): Boolean {
        lastOk = false
        try {
            lastOk = ftpClient!!.deleteFile(filePath)
        } catch (exception: Exception) {
            setLastError(exception)
        }
        lastError = if (isAuthenticated()) "" else describeReply("remove", ftpClient!!)
        return isAuthenticated()
    }

    /**
     * Deletes the directory tree at directoryPath through recursiveRemoveDirectory and reports the
     * result like the other file commands.
     */
    override fun directoryExists(directoryPath: String): Boolean {
        lastOk = false
        try {
            lastOk = ftpClient!!.recursiveRemoveDirectory(directoryPath)
        } catch (exception: Exception) {
            setLastError(exception)
        }
        lastError = if (isAuthenticated()) "" else describeReply("rrmdir", ftpClient!!)
        return isAuthenticated()
    }

    /**
     * Creates newDirectoryPath on the server through makeDirectory and reports the result like the
     * other file commands.
     */
    override fun changeWorkingDirectory(newDirectoryPath: String): Boolean {
        lastOk = false
        try {
            lastOk = ftpClient!!.makeDirectory(newDirectoryPath)
        } catch (exception: Exception) {
            setLastError(exception)
        }
        lastError = if (isAuthenticated()) "" else describeReply("mkdir", ftpClient!!)
        return isAuthenticated()
    }

    /**
     * Streams entries to the listener as listAllFiles produces them. It returns "" or the I/O
     * error message; other exception types propagate.
     */
    override fun listDirectory(listener: FTPListAllResultListener, path: String): String = try {
        ftpClient!!.listAllFiles(path, listener)
        ""
    } catch (exception: IOException) {
        logAndReturn("listAllFiles", helper.messageOf(exception))
    }

    private fun resetError() {
        setLastError(null)
    }

    private fun setLastError(exception: Exception?) {
        lastException = exception
        lastError = exception?.message ?: ""
    }

    /**
     * Does not disconnect the old client; it only closes the log writer and forgets the client.
     */
    private fun closeClient() {
        logWriter?.close()
        ftpClient = null
    }

    /**
     * Only CONNECTED counts. It demotes the state to NOT_NAS when the client is missing or its
     * socket has closed, so later calls see the correct state.
     */
    override fun isConnected(): Boolean =
        if (state.get() == State.CONNECTED) {
            if (ftpClient != null) {
                if (ftpClient!!.isConnected.not()) {
                    state.set(State.NOT_NAS)
                }
            } else {
                state.set(State.NOT_NAS)
            }
            state.get() == State.CONNECTED
        } else {
            false
        }

    /**
     * Writes to the protocol log only; without a log writer the message is dropped.
     */
    private fun writeLog(error: Boolean, message: String, exception: Throwable?) {
        logWriter?.also {
            it.print("${if (error) "E " else ""}$message")
            exception?.also { e ->
                it.print("! ${e::class.java.name}: ${e.message}")
                e.stackTrace.forEach { line ->
                    it.print("! $line")
                }
            }
        }
    }

    /**
     * IDLE means no MAC, so connect fails; FILLED and READY first resolve the box; any other state
     * means the box was already resolved.
     */
    private fun prepareTarget(): Boolean =
        when (state.get()) {
            State.IDLE -> {
                false
            }
            State.FILLED,
            State.READY -> {
                resolveBox()
                true
            }
            else -> {
                true
            }
        }

    /**
     * Disconnects first, then drops the box so the next resolve looks it up again.
     */
    private fun resetSession() {
        disconnectIfConnected()
        state.set(State.IDLE)
        box = null
    }

    private fun disconnectIfConnected() {
        if (isConnected()) {
            disconnect()
        }
    }

    override fun getLastError(): Exception? = lastException

    override fun reset() {
        resetError()
    }

    /**
     * Runs after the field initializers, so loggingEnabled is still false and sessionName becomes
     * "#" plus this session's id.
     */
    init {
        initialize(loggingEnabled)
    }

    private fun initialize(track: Boolean) {
        loggingEnabled = track
        quotaMatcher = null
        quotaSupported = true
        connectedHost = "?"
        sessionName = "#${getSessionId()}"
        setPassiveMode(false)
        logWriter = null
    }

    /**
     * Returns the listing cached by the last getFileContent, or an empty array before any listing.
     */
    override fun listFiles2(): Array<FTPFile> = lastFiles

    override fun isAuthenticated(): Boolean = lastOk

    /**
     * -1 when no client exists.
     */
    override fun getReplyCode(): Int =
        if (ftpClient != null) {
            ftpClient!!.replyCode
        } else {
            -1
        }

    override val serverMessage: String?
        get() = mac

    /**
     * Resets any current session first. An empty or null MAC leaves mac null and state IDLE;
     * otherwise state becomes FILLED.
     */
    private fun setMac(mac: String?) {
        resetSession()
        this.mac = if (mac == null || mac.isEmpty()) null else mac
        state.set(
            this.mac?.let {
                State.FILLED
            } ?: run {
                State.IDLE
            }
        )
    }

    /**
     * Returns at once when already connected or when another call finishes connecting meanwhile.
     * On failure the client is closed and dropped, and the stored exception is thrown, else an
     * FtpException carrying lastError or "Connect failed". An SSL handshake failure, for example,
     * stores no exception and leaves lastError empty, so the message is "Connect failed".
     */
    fun connect() {
        if (isConnected()) {
            return
        }
        waitForConnection()
        if (isConnected()) {
            return
        }
        if (prepareTarget()) {
            val host = remoteAddressOrThrow
            val port = getPort()
            Logger.instance.info(TAG, "Connecting to $host:$port...")
            resetError()
            if (connectTo(host, port)) {
                Logger.instance.info(TAG, "Connected")
            } else {
                try {
                    ftpClient?.disconnect()
                } catch (ignored: IOException) {
                }
                ftpClient = null
                val message = "Connect failed"
                Logger.instance.info(TAG, message)
                throw getLastError() ?: FtpException(getCurrentDirectory().ifEmpty { null } ?: message)
            }
        } else {
            throw FtpException("Connect failed: server not set")
        }
    }

    /**
     * Polls every 500 ms until another call moves the state off CONNECTING and logs every tenth
     * poll, i.e. about every 5 seconds. Interrupts are swallowed, so the loop keeps waiting.
     */
    private fun waitForConnection() {
        var count = 0
        while (state.get() == State.CONNECTING) {
            try {
                Thread.sleep(500, 0)
            } catch (ignored: InterruptedException) {
                // Nevah mind.
            }
            if (++count % 10 == 0) {
                Logger.instance.info(TAG, "Waiting for established session...")
            }
        }
    }

    override fun toString(): String {
        return if (isConnected()) {
            "Connection '$sessionName' to ${getConnectedHost()}"
        } else {
            "Connection '$sessionName' in state $state"
        }
    }
}
