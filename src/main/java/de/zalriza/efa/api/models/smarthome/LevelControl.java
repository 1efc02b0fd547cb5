package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The level of a dimmable device or blind (0-255 and in percent).
 */
@Root(name = "levelcontrol", strict = false)
public class LevelControl {

    @Element(name = "level", required = false)
    private int level;

    @Element(name = "levelpercentage", required = false)
    private int levelPercentage;

    public int getLevel() {
        return level;
    }

    public int getLevelPercentage() {
        return levelPercentage;
    }
}
