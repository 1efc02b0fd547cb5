/*
 * Wraps a DataSource and passes every call through to it. It keeps a running byte count from read
 * and remembers the uri and response headers seen at the last open. The count is never reset, so
 * it covers all reads since construction, across several opens.
 */
package media.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource$HttpDataSourceException;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.preconditions.Preconditions;

@Deprecated
public final class CountingDataSource implements DataSource {

  private final DataSource upstream;

  private long bytesTransferred;
  private Uri openedUri;
  private Map<String, List<String>> openedResponseHeaders;

  public CountingDataSource(DataSource upstream) {
    this.upstream = Preconditions.checkNotNull(upstream);
    // Starts with Uri.EMPTY and an empty map, so the getters return values even before any open.
    this.openedUri = Uri.EMPTY;
    this.openedResponseHeaders = Collections.emptyMap();
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // Use the requested uri and no headers until upstream has opened successfully.
    openedUri = dataSpec.uri;
    openedResponseHeaders = Collections.emptyMap();
    // If upstream.open throws, the fields keep the requested uri and the empty headers set just
    // above. getOpenedUri then still reports what was asked for.
    long openResult = upstream.open(dataSpec);
    openedUri = Preconditions.checkNotNull(getUri());
    openedResponseHeaders = getResponseHeaders();
    return openResult;
  }

  @Override
  public void close() throws
          AssetDataSource.AssetDataSourceException,
          ContentDataSource.ContentDataSourceException,
          FileDataSource.FileDataSourceException,
          HttpDataSource$HttpDataSourceException,
          RawResourceDataSource.RawResourceDataSourceException,
          CacheDataSink.CacheDataSinkException {
    try {
      upstream.close();
    } catch (IOException e) {
      // The IOException is cast to an unchecked type and rethrown unchanged, since close's throws
      // clause lists only specific exception types.
      CountingDataSource.<RuntimeException>throwUnchecked(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  public long getBytesTransferred() {
    return bytesTransferred;
  }

  public Uri getOpenedUri() {
    return openedUri;
  }

  public Map<String, List<String>> getOpenedResponseHeaders() {
    return openedResponseHeaders;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = upstream.read(buffer, offset, length);
    // -1 marks the end of input and is not added. For example, reads returning 100, 50 and -1
    // leave the count at 150.
    if (read != -1) {
      bytesTransferred += read;
    }
    return read;
  }

  @Override
  public Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    Preconditions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }
}
