/*
 * Parses a JSON string into a MeshNodes object with Gson and keeps the raw input on it.
 */
package de.zalriza.efa.api.models.utils;

import com.google.gson.Gson;

import de.zalriza.efa.api.models.homenetwork.MeshNodes;

public class MeshUtils {

    public static MeshNodes parseMeshNodes(String src) {
        MeshNodes meshNodes = new Gson().fromJson(src, MeshNodes.class);
        // Gson returns null for empty input, so the source is attached only when an object came
        // back.
        if (meshNodes != null) {
            meshNodes.setSource(src);
        }
        return meshNodes;
    }
}
