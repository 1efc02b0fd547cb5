/*
 * Declares host management keyed by a host string: listing hosts and their info, reading one host,
 * setting a property or the blocked flag, and removing it. It also reads mesh state and mesh
 * nodes.
 */
package app.api;

import de.zalriza.efa.api.models.homenetwork.GetHostsInfoResponse;
import de.zalriza.efa.api.models.homenetwork.Host;
import de.zalriza.efa.api.models.homenetwork.HostItem;
import de.zalriza.efa.api.models.homenetwork.MeshNodes;

import java.util.List;

public interface HostNetworkApi {

    void removeHost (String host);

    List<HostItem> getHostList();

    GetHostsInfoResponse getHostsInfo();

    boolean isMeshEnabled();

    void setHostProperty (String host, String value);

    void setHostBlocked (String host, boolean blocked);

    MeshNodes getMeshNodes();

    Host getHost (String host);
}
