/*
 * Collects the Number items that sit directly under the parsed root, returning an empty list
 * instead of null when there are none.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * GetNumbers response element entity.
 */
public class NumberList {

    @ElementList(inline = true, required = false)
    private List<Number> numbers;

    public List<Number> getNumbers() {
        return numbers == null ? Collections.emptyList() : numbers;
    }
}
