/*
 * Copies one file from an input stream to an output stream on an FTP session in the background,
 * and subclasses supply both ends. execute calls prepare to fill the name and directory fields,
 * joins them into sourcePath and destPath, and calls beforeTransfer and then openStreams. It then
 * pumps inputStream into outputStream in 64 KiB chunks until the stream ends or the task is
 * cancelled. Progress passes through publishProgress to throttleProgress, which forwards one
 * update in ten to onProgress. Afterwards the streams are closed, completeTransfer settles the
 * session, and onResult receives the returned string.
 */
package app.ftp

import android.content.Context
import app.ftp2.FtpSession2
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.PathUtils
import java.io.BufferedInputStream

abstract class FileTransferTask(context:Context?, listener:FtpTask.TaskListener?, nameTag:String) :
    FtpTask(context, listener, null, nameTag) {

    companion object

    /**
     * Counts progress updates since execute reset it; throttleProgress uses it to forward only one
     * update in ten.
     */
    private var progressCounter = 0
    @JvmField
    var sourceName:String? = null
    @JvmField
    var destName:String? = null
    @JvmField
    var sourceDir:String? = null
    @JvmField
    var destDir:String? = null
    @JvmField
    var sourcePath:String? = null
    @JvmField
    var destPath:String? = null
    @JvmField
    protected var operationVerb = "Transfer"
    @JvmField
    var inputStream:BufferedInputStream? = null
    @JvmField
    var outputStream:BufferedFileWriter? = null
    @JvmField
    var wasCancelled = false
    @JvmField
    protected var session:FtpSession2? = null

    override fun execute(session:FtpSession2, vararg params:String): String {
        // Prepare objects
        val buffer = ByteArray(65536)
        var result = ""
        progressCounter = 0
        // Stored before prepare and the other hooks run, so they can reach the session through
        // this field.
        this.session = session
        // Subclasses check their arguments here with requireParams; the IllegalArgumentException
        // is thrown outside the try below, so FtpTask's executeGuarded catches it and returns its
        // message as the result.
        prepare(*params)
        sourcePath = PathUtils.joinPaths(sourceDir, sourceName)
        destPath = PathUtils.joinPaths(destDir, destName)
        beforeTransfer()
        logSuppressed("$operationVerb" + "ing '#' to '#'", sourceName, destDir)
        this.session!!.reset()

        // Loop the InputStream, writing to the OutputStream
        try {
            var total:Long = 0
            var cancelled = false
            openStreams(buffer)
            while (!cancelled) {
                val bytesRead = inputStream!!.read(buffer)
                // A read of zero or -1 ends the copy; only the bytes actually read are written, so
                // a short final chunk is not padded.
                if (bytesRead <= 0) {
                    break
                }
                outputStream!!.write(buffer, 0, bytesRead)
                total += bytesRead.toLong()
                // total is cumulative; with full 64 KiB reads and the ten-to-one throttle, each
                // onProgress call sees about 640 KiB more than the last.
                publishProgress(total)
                cancelled = abortIfCancelled()
            }
            outputStream!!.flush()
            // While the session is not authenticated, the result is its current directory rather
            // than an empty string.
            if (!this.session!!.isAuthenticated()) {
                result = this.session!!.getCurrentDirectory()
            }
        } catch (ex:Exception) {
            val error = FtpUtils.errorMessage(ex)
            logSuppressed("$operationVerb" + " failed: " + error)

            // Reply 421: switch the session to passive mode
            if (error.startsWith("FTP response 421")) {
                // Only this reply prefix changes session state; any other error is simply
                // returned.
                this.session!!.setPassiveMode(true)
            }
            result = error
        } finally {
            FtpUtils.closeQuietly(inputStream)
            FtpUtils.closeQuietly(outputStream)
            // True only if completeTransfer succeeds and no error text was set; an error result, a
            // missing session or a failed reconnect makes it false and triggers the log below.
            wasCancelled =
                FtpUtils.completeTransfer(this.session) && result.length == 0
            if (!wasCancelled) {
                logSuppressed("Deleting file '#' of cancelled/failed download! (done: " + isDone() + ")", destName
                )
            }
        }
        return result
    }

    override fun onProgressUpdate(value:Long) {
        throttleProgress(value)
    }

    override fun onPostExecute(result:String?) {
        // onResult runs before super.onPostExecute clears the listener.
        onResult(result)
        super.onPostExecute(result)
    }


    protected abstract fun prepare(vararg params:String)
    protected fun requireParams(params:Array<out String>, requiredCount:Int, message:String) {
        if (params.size < requiredCount) throw IllegalArgumentException("Too few parameters: $message")
    }

    protected abstract fun onResult(result:String?)
    protected abstract fun onProgress(byteCount:Long)
    protected abstract fun beforeTransfer()
    protected open fun throttleProgress(value:Long) {
        // The post-increment makes calls 1, 11, 21 and so on forward their value, while calls 2 to
        // 10 are dropped.
        if (progressCounter++ % 10 == 0) onProgress(value)
    }

    protected abstract fun openStreams(buffer:ByteArray?)
    protected abstract fun isDone():Boolean

    override fun onCancelled() {
        // onResult gets "cancelled" while the listener is still set. super.onCancelled clears
        // it.
        onResult("cancelled")
        super.onCancelled()
    }

}
