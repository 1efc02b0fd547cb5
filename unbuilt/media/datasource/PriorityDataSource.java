/*
 * Wraps a DataSource so that each open and each read first calls b on the given
 * PriorityTaskManager with this instance's fixed priority, then delegates. close, the uri, the
 * response headers and listener registration pass straight through.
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
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.preconditions.Preconditions;

@Deprecated
public final class PriorityDataSource implements DataSource {
  private final DataSource upstream;
  private final PriorityTaskManager priorityTaskManager;
  /**
   * Fixed at construction and passed unchanged to every call of b.
   */
  private final int priority;

  public PriorityDataSource(
      DataSource upstream, PriorityTaskManager priorityTaskManager, int priority) {
    this.upstream = Preconditions.checkNotNull(upstream);
    this.priorityTaskManager = Preconditions.checkNotNull(priorityTaskManager);
    this.priority = priority;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // Comes before upstream.open, so an exception from b leaves upstream unopened.
    priorityTaskManager.b(priority);
    return upstream.open(dataSpec);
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
      // Rethrows the upstream IOException as it is. The generic cast lets it leave close even
      // though the throws clause does not name IOException.
      PriorityDataSource.<RuntimeException>throwUnchecked(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  @Override
  public int read(byte[] buffer, int offset, int max) throws IOException {
    // Repeated on every read, not only on open, so each chunk goes through the same call before
    // any data is read.
    priorityTaskManager.b(priority);
    return upstream.read(buffer, offset, max);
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
