/*
 * Copies one file to another. copyFile prepares the destination, opens both streams and passes
 * them to copyStreams, which moves the bytes through file channels and closes both streams whether
 * or not the copy succeeds.
 */
package de.zalriza.android.fundamentals.utils;

import de.zalriza.android.fundamentals.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

public class FileUtils {

    public static void copyFile(File source, File destination) throws IOException {
        // Missing parent directories are created first; the result of mkdirs is not checked, so a
        // failure shows up only when the output stream is opened.
        if (destination.getParentFile() != null && !destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        // An existing destination is deleted through Files.delete, which throws if the deletion
        // fails.
        if (destination.exists()) {
            deleteFile(destination);
        }

        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(destination);
        } catch (IOException e) {
            // The input stream is closed here because copyStreams, which would otherwise close it,
            // is never reached.
            fileInputStream.close();
            throw e;
        }
        copyStreams(fileInputStream, fileOutputStream);
    }

    public static void copyStreams(FileInputStream inputStream, FileOutputStream outputStream) throws IOException {
        try {
            FileChannel inputChannel = inputStream.getChannel();
            FileChannel destinationChannel = outputStream.getChannel();
            long size = inputChannel.size();
            long position = 0;
            // transferTo may move fewer bytes than asked, so the loop resumes from the new
            // position: for a 10-byte file moved as 6 then 4, the second call starts at 6 with 4
            // remaining. An empty source skips the loop and leaves an empty destination.
            while (position < size) {
                position += inputChannel.transferTo(position, size - position, destinationChannel);
            }
        } catch (IOException e) {
            Logger.error("Could not copy using the streams!");
            throw e;
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    public static boolean deleteFile(File file) throws IOException {
        // Returns true only after a successful delete; any failure surfaces as an IOException
        // rather than as false.
        Files.delete(file.toPath());
        return true;
    }
}
