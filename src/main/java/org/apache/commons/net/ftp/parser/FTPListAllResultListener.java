/*
 * Receives each directory found in a recursive listing, with its parsed entries.
 */
package org.apache.commons.net.ftp.parser;

import org.apache.commons.net.ftp.FTPFile;

public interface FTPListAllResultListener {

    void directoryFound(String current, FTPFile[] entries);
}
