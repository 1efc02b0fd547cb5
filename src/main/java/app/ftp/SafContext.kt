package app.ftp

import android.content.ContentResolver
import android.net.Uri
import android.os.CancellationSignal
import androidx.annotation.NonNull
import androidx.annotation.Nullable

/**
 * Simple uri container for the Android FTP download task
 */
class SafContext
/**
 * Instantiates a new structure with the given uri and other arguments
 * @param resolver            document provider resolver that knows target of uri
 * @param documentId        document id, may be null
 * @param signal  cancel signal for the document provider if available
 * @param targetUri            the targeted uri in the document provider (space) of the target resolver
 */(
    @NonNull resolver: ContentResolver, @Nullable documentId: String?, @Nullable signal: CancellationSignal?,
    @NonNull targetUri: Uri
) {
    /** the content resolver for this URI  */
    @NonNull
    val resolver: ContentResolver

    /** the id of this document  */
    @Nullable
    val documentId: String?

    /** the cancellation signal or null if there is none  */
    @Nullable
    val cancellationSignal: CancellationSignal?

    /** the URI where we store our file fragments  */
    @NonNull
    val targetUri: Uri

    /**
     * Instantiates a new structure with the given uri and other arguments
     * @param resolver            document provider resolver that knows target of uri
     * @param targetUri            the targeted uri in the document provider (space) of the target resolver
     */
    constructor(@NonNull resolver: ContentResolver, @NonNull targetUri: Uri) : this(
        resolver,
        null,
        null,
        targetUri
    )

    // A plain holder. The two-argument constructor leaves documentId and cancellationSignal null,
    // so users of this class must handle both being absent.
    init {
        this.resolver = resolver
        this.documentId = documentId
        this.cancellationSignal = signal
        this.targetUri = targetUri
    }
}
