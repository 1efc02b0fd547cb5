package app.api;

public interface FileEntry {

    String getName();

    /**
     * getKind returns the logger (a logging.Logger) as declared.
     */
    logging.Logger getKind();

    int getSize();

    String[] getTags();

    long getTimestamp();

    boolean isHidden();

    boolean isReadOnly();
}
