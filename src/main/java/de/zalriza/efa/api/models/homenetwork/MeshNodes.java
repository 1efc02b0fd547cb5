/*
 * Root of the mesh topology JSON: Gson fills the schema version and the node list. The source
 * field is transient, so Gson neither reads nor writes it, and only setSource assigns it.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeshNodes {
    @SerializedName("schema_version")
    private String schemaVersion;
    @SerializedName("nodes")
    private List<MeshNode> nodes;

    private transient String source;

    public List<MeshNode> getNodes() {
        return nodes;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "MeshNodes{" +
                "schemaVersion='" + schemaVersion + '\'' +
                ", meshNodes=" + nodes +
                '}';
    }
}
