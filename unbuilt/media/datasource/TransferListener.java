/*
 * Callbacks about one transfer on a DataSource: its start, each batch of bytes with its count, its
 * end, and its failure. Each callback is told whether the transfer goes over the network.
 */
package media.datasource;

import com.google.android.exoplayer2.upstream.DataSource;

@Deprecated
public interface TransferListener {

  void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork);

  void onBytesTransferred(
      DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

  void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork);

  void onTransferFailed(DataSource source, DataSpec dataSpec, boolean isNetwork);
}
