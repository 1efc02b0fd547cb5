package errors;

/**
 * Looks through an exception and its chain of causes for one of a given type.
 */
public final class ExceptionCauseUtils {

    private ExceptionCauseUtils() {
    }

    /**
     * Returns the first throwable in the cause chain of e (e included) that is an instance of
     * type, or null when there is none.
     */
    public static <T extends Throwable> T findCause(Throwable e, Class<T> type) {
        Throwable current = e;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return null;
    }
}
