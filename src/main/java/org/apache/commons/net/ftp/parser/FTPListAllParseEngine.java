/*
 * Turns a recursive directory listing read from a data socket into one callback per directory.
 * setStream must provide the socket before start; without it, start returns at once. start
 * launches a LineReader thread that reads entries through the parser and passes them over a queue,
 * releasing one semaphore permit per line and ending with the ### marker. The calling thread
 * blocks on the semaphore and feeds each line to parseServerLine. The open directory's header and
 * entries are kept in mPath and mEntries between lines, and start clears both before reading.
 */
package org.apache.commons.net.ftp.parser;

import org.apache.commons.net.util.Charsets;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.one.nas.util.PathUtils;

import org.apache.commons.net.io.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;

/**
 * Parses a recursive directory listing read from a socket. A line ending
 * with ':' starts a directory, an empty line ends it; each directory is
 * reported to the listener together with its parsed entries.
 */
@SuppressWarnings({"ConstantConditions", "unused", "RedundantSuppression"})
public class FTPListAllParseEngine {

    private final FTPFileEntryParser mParser;
    // Null while no directory header is open; a header line creates the list and a blank line
    // reports it and sets it back to null.
    private ArrayList<FTPFile> mEntries;
    private Socket mSocket;
    // Header of the open directory, with its trailing ':' removed.
    private String mPath;
    private String mEncoding;
    // Queued by the reader thread after the last line; an exact match ends the loop in start.
    private static final String END_OF_LISTING = "###";

    /**
     * Constructor for a FTPListAllParseEngine object.
     *
     * @param parser
     *            implementation of a FTPFileEntryParser
     */
    public FTPListAllParseEngine(FTPFileEntryParser parser) {
        this(parser, null);
    }

    /**
     * Constructor for a FTPListAllParseEngine object.
     *
     * @param parser
     *            implementation of a FTPFileEntryParser
     * @param config
     *            client configuration, not used
     */
    public FTPListAllParseEngine(FTPFileEntryParser parser, FTPClientConfig config) {
        mParser = parser;
        // Stays null until setStream is called; start returns immediately while it is null.
        mSocket = null;
    }

    // Empty entries become an empty array. The header loses two leading characters when it is
    // longer than one, otherwise one: "./docs" becomes "docs" and "." becomes "", and the result
    // is joined onto the current path.
    private void signalListener(FTPListAllResultListener listener, String current, String parsedPath, ArrayList<FTPFile> entries) {
        FTPFile[] array = {};

        if (!entries.isEmpty())
            array = entries.toArray(new FTPFile[entries.size()]);

        int shrink = parsedPath.length() > 1 ? 2 : 1;
        String otherPath = parsedPath.substring(shrink);

        String path = PathUtils.joinPaths(current, otherPath);
        listener.directoryFound(path, array);
    }

    private void parseServerLine(String line, String current, FTPListAllResultListener listener) {
        // A whitespace-only line closes the open directory, reports it and resets the state; a
        // blank line with no directory open does nothing.
        if (line.trim().length() == 0) {
            if (mEntries != null) {
                signalListener(listener, current, mPath, mEntries);
                mPath = null;
                mEntries = null;
            }
        } else {
            // A '.'-prefixed line ending in ':' opens a directory only when none is open; inside
            // an open directory, the same line is parsed as an entry.
            if (line.startsWith(".") && line.endsWith(":") && mEntries == null) {
                mPath = line.substring(0, line.length() - 1);
                mEntries = new ArrayList<>();
            } else {
                // An entry line before any header hits the null list and is dropped by the catch;
                // any NullPointerException thrown by the parser is swallowed the same way.
                try {
                    mEntries.add(mParser.parseFTPEntry(line));
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    public void setStream(Socket socket, String encoding) {
        mSocket = socket;
        mEncoding = encoding;
    }


    // Blocks the caller until the reader thread queues the end marker; the socket is closed by
    // that thread.
    public void start(String currentPath, FTPListAllResultListener listener) throws IOException {
        if (mSocket == null)
            return;

        InputStream in = mSocket.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charsets.toCharset(mEncoding)));
        ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
        // Starts with no permits, and each queued line adds one, so a successful acquire means
        // poll finds a line.
        Semaphore sema = new Semaphore(0);
        LineReader thread = new LineReader(reader, queue, sema);
        thread.start();

        mPath = null;
        mEntries = null;

        // If acquire is interrupted, continue jumps straight to the loop condition with line
        // unchanged; the placeholder keeps that first check from matching the end marker.
        String line = "?";

        do {
            try {
                sema.acquire();
            } catch (InterruptedException ignored) {
                continue;
            }

            line = queue.poll();

            // Every line starting with ### is skipped, but only an exact ### ends the loop.
            if (!line.startsWith(END_OF_LISTING)) {
                parseServerLine(line, currentPath, listener);
            }
        } while (!StringUtils.equals(line, END_OF_LISTING));

        // Reports a final directory that had no closing blank line; mEntries is non-null whenever
        // mPath is.
        if (mPath != null) {
            signalListener(listener, currentPath, mPath, mEntries);
        }
    }

    // Reads entries until the parser returns null. The finally block then closes the socket and
    // queues the end marker, after an I/O error as well, so the loop in start can finish.
    class LineReader extends Thread {

        final BufferedReader mReader;
        final ConcurrentLinkedQueue<String> mQueue;
        final Semaphore mSema;

        public LineReader(BufferedReader reader, ConcurrentLinkedQueue<String> queue, Semaphore sema) {
            mReader = reader;
            mQueue = queue;
            mSema = sema;
        }

        private void enqueueLine(String line) {
            mQueue.add(line);
            // Releasing only after the add ensures the consumer never polls an empty queue for
            // this permit.
            mSema.release();
        }

        @Override
        public void run() {
            try {
                String line = getParser(FTPListAllParseEngine.this).readNextEntry(mReader);

                while (line != null) {
                    enqueueLine(line);
                    line = getParser(FTPListAllParseEngine.this).readNextEntry(mReader);
                }

                mReader.close();
            } catch (IOException ex) {
                Logger.error("FTP", "I/O error: listing stopped");
            } finally {
                Util.closeQuietly(getSocket(FTPListAllParseEngine.this));
                enqueueLine(END_OF_LISTING);
            }
        }
    }

    static Socket getSocket(FTPListAllParseEngine instance) {
        return instance.mSocket;
    }

    static FTPFileEntryParser getParser(FTPListAllParseEngine instance) {
        return instance.mParser;
    }
}
