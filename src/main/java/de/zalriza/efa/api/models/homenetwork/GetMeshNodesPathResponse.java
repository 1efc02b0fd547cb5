/*
 * Binds the response that carries the mesh list path as one optional string element. When the
 * element is missing, getMeshListPath returns null.
 */
package de.zalriza.efa.api.models.homenetwork;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetMeshListPathResponse")
public class GetMeshNodesPathResponse {
    @Element(name = "NewX_AVM-DE_MeshListPath", required = false)
    private String meshListPath;

    public String getMeshListPath() {
        return this.meshListPath;
    }

    public String toString() {
        return "GetMeshNodesPathResponse{meshListPath='" + this.meshListPath + '\'' + '}';
    }
}
