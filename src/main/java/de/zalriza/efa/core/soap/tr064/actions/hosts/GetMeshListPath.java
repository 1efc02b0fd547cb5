package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Root;


/**
 * Asks for the path of the mesh list file.
 */
@Root(name = "X_AVM-DE_GetMeshListPath")
public class GetMeshListPath {
}
