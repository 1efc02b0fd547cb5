/*
 * Root List element that wraps any number of inline Item entries, each parsed into a FileLink.
 * Simple XML builds it through the private constructor. Both the getter and toString handle the
 * list being left null when no Item is present.
 */
package de.zalriza.efa.api.models.storage;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class FileLinkList {

    // Can be empty, so the list is not required
    @ElementList(entry="Item", inline=true, required=false)
    private List<FileLink> fileLinkList;
    
    /**
     * Default constructor as needed by the simple xml framework
     */
    @SuppressWarnings("unused")
	private FileLinkList() { }

    /**
     * Replaces null with an immutable empty list, so an empty List element reads as zero links;
     * otherwise the parsed list itself is returned.
     */
    public List<FileLink> getFileLinkList() {
        return fileLinkList == null
                ? Collections.emptyList()
                : fileLinkList;
    }

    /**
     * Prints the class name, then an entry count and one tab-indented line per link. With a null
     * list only the name is printed, so a response without items shows no count.
     */
    @Override
    public String toString() {
        
        final StringBuilder sb = new StringBuilder();
        
        sb.append(FileLinkList.class.getSimpleName());
        
        if (fileLinkList != null) {
         
            sb.append(" (" + fileLinkList.size() + " entries)\n");
            
            for (FileLink fileLink : fileLinkList) {
                
                sb.append("\t" + fileLink.toString() + "\n");
            }
        }
        
        return sb.toString();
    }


}
