/*
 * Keeps the boxes found so far as a linked list of BoxInfo, and the methods declared here lock on
 * the list itself. addBox starts a new box from a single device. findByHost returns the first box
 * whose host matches. copy builds a list of independently copied boxes.
 */
package de.zalriza.efa.api.models.finder;

import java.util.Iterator;
import java.util.LinkedList;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * Container for a list of box info
 */
public class BoxInfoList extends LinkedList<BoxInfo> {

    /**
     * A null device returns null and adds nothing; otherwise a new box is appended every time,
     * even when another box already holds an equal device.
     */
    public BoxInfo addBox(UpnpDevice aDevice) {
        BoxInfo info;
        synchronized (this) {
            if (aDevice == null)
                return null;
            info = new BoxInfo();
            info.addDevice(aDevice);
            add(info);
        }
        return info;
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    public synchronized BoxInfoList copy() {
        final BoxInfoList boxInfoCopy = new BoxInfoList();
        final Iterator<BoxInfo> boxIterator = iterator();
        while (boxIterator.hasNext()) {
            boxInfoCopy.addLast(boxIterator.next().copy());
        }
        return boxInfoCopy;
    }

    /**
     * A null or empty host returns null early, so boxes whose getHost gives an empty string are
     * never matched; the first box in list order wins.
     */
    public synchronized BoxInfo findByHost(String aHost) {
        if (StringUtils.isNullOrEmpty(aHost)) {
            return null;
        } else {
            for (BoxInfo boxInfo : this) {
                final String host = boxInfo.getHost();
                if (aHost.equals(host)) {
                    return boxInfo;
                }
            }
        }
        return null;
    }
}
