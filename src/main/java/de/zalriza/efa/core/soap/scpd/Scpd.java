package de.zalriza.efa.core.soap.scpd;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A service description (SCPD document): the actions one service offers.
 */
@Root(name = "scpd", strict = false)
public class Scpd {

    @ElementList(name = "actionList", entry = "action", required = false)
    public List<Action> actions = new ArrayList<>();
}
