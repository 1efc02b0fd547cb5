/*
 * Tees a read, so every byte read from the upstream source is also written to the sink. open opens
 * upstream first and then opens the sink with a matching spec. read copies each chunk to the sink
 * and counts down the remaining length. close closes upstream and then the sink, if the sink was
 * opened.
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
import java.util.List;
import java.util.Map;

import app.preconditions.Preconditions;

/**
 * A {@link DataSource} that reads from an upstream source and writes the read data to a {@link
 * DataSink}.
 */
@Deprecated
public final class CacheWritingDataSource implements DataSource {

  private final DataSource upstream;
  private final DataSink sink;

  /**
   * Holds the length upstream reported on open; -1 means unknown, and that value is never counted
   * down.
   */
  private long bytesRemaining;
  private boolean sinkOpened;

  public CacheWritingDataSource(DataSource upstream, DataSink sink) {
    this.upstream = Preconditions.checkNotNull(upstream);
    this.sink = Preconditions.checkNotNull(sink);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    long length = upstream.open(dataSpec);
    bytesRemaining = length;
    // An empty resource leaves the sink unopened. read then returns -1 at once because
    // bytesRemaining is 0.
    if (length == 0) {
      return 0;
    } else {
      // An unset length (-1) is narrowed to the length reported by upstream.
      DataSpec dataSpecToWrite =
          dataSpec.length == -1 && bytesRemaining != -1
              ? dataSpec.subrange(/* offset= */ 0, bytesRemaining)
              : dataSpec;
      // Set before sink.open, so if the sink throws while opening, close still tries to close it.
      sinkOpened = true;
      sink.open(dataSpecToWrite);
      return bytesRemaining;
    }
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
      CacheWritingDataSource.<RuntimeException>throwUnchecked(e);
    } finally {
      // Runs in finally, so the sink is closed even when upstream.close throws. The flag is
      // cleared first, so a second close does not close the sink again.
      if (sinkOpened) {
        sinkOpened = false;
        sink.close();
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) {
      return -1;
    } else {
      int bytesRead = upstream.read(buffer, offset, readLength);
      // Only positive counts are written and counted. For example, with 1000 bytes remaining, a
      // read of 400 writes 400 bytes to the sink and leaves 600.
      if (bytesRead > 0) {
        sink.write(buffer, offset, bytesRead);
        if (bytesRemaining != -1) {
          bytesRemaining -= bytesRead;
        }
      }
      return bytesRead;
    }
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
