package app.api;

import java.util.List;

import de.zalriza.efa.api.models.storage.FileLink;
import de.zalriza.efa.api.models.storage.FtpInfo;
import de.zalriza.efa.api.models.storage.FtpWanInfo;

/**
 * The box's storage: its FTP server settings and the file links (shared links to files on the
 * box's storage).
 */
public interface StorageFtpApi {
    FtpWanInfo getFtpWanInfo();

    List<FileLink> getFileLinks();

    FileLink getFileLink(String linkId);

    boolean isServerEnabled();

    void deleteFileLink(String linkId);

    void setFtpOptions(boolean enabled, boolean wanAccessEnabled);

    FtpInfo getFtpInfo();

    String createFileLink(String path, int maxAccessCount, int validityInDays);

    void updateFileLink(String linkId, int validityInDays, int maxAccessCount);

    void setFtpEnabled(boolean enabled);

    boolean isWanAccessEnabled();
}
