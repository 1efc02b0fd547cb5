package app.api;

import de.zalriza.efa.api.models.storage.FileLink;
import de.zalriza.efa.api.models.storage.FtpInfo;
import de.zalriza.efa.api.models.storage.FtpWanInfo;

import java.util.List;

public interface StorageFtpApi {

    FtpWanInfo getFtpWanInfo();

    List<FileLink> getFileLinks();

    FileLink getFileLink (String id);

    boolean isServerEnabled();

    void deleteFileLink (String id);

    void setFtpOptions (boolean first, boolean second);

    FtpInfo getFtpInfo();

    /**
     * Returns the new link's id as a String; updateFileLink and deleteFileLink take that id.
     */
    String createFileLink (String path, int count, int duration);

    void updateFileLink (String id, int count, int duration);

    void setFtpEnabled (boolean enabled);

    boolean isWanAccessEnabled();
}
