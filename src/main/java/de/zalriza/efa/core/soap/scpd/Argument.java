package de.zalriza.efa.core.soap.scpd;

import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One argument of an action in a service description (SCPD). Two arguments are equal when name,
 * direction and related state variable are equal.
 */
@Root(name = "argument", strict = false)
public class Argument {

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "direction", required = false)
    public String direction;

    @Element(name = "relatedStateVariable", required = false)
    public String relatedStateVariable;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Argument)) {
            return false;
        }
        Argument other = (Argument) o;
        return Objects.equals(name, other.name) && Objects.equals(direction, other.direction)
                && Objects.equals(relatedStateVariable, other.relatedStateVariable);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, direction, relatedStateVariable);
    }
}
