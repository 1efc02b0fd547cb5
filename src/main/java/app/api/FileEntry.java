package app.api;

public interface FileEntry {

    String getName();

    /**
     * getKind returns a types.Logger value as declared.
     */
    types.Logger getKind();

    int getSize();

    String[] getTags();

    long getTimestamp();

    boolean isHidden();

    boolean isReadOnly();
}
