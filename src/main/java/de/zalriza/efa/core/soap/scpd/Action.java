/*
 * Holds one SCPD action's name and arguments as read by SimpleXML; hasArgument matches through
 * Argument.equals, which compares name, direction and related state variable.
 */
package de.zalriza.efa.core.soap.scpd;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One action of a service description (SCPD) with its arguments.
 */
@Root(name = "action", strict = false)
public class Action {

    /**
     * Required, so reading an action without a name element fails.
     */
    @Element(name = "name")
    public String name;

    @ElementList(name = "argumentList", entry = "argument", required = false)
    public List<Argument> arguments = new ArrayList<>();

    public boolean hasArgument(Argument argument) {
        // False when the list is null.
        return arguments != null && arguments.contains(argument);
    }
}
