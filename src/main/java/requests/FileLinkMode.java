package requests;

/**
 * How a file link request is logged: LOW requests (one per entry of a list) are not logged.
 */
public enum FileLinkMode {
    LOW,
    NORMAL
}
