package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Root;

/**
 * A smart home device in the box's device list.
 */
@Root(name = "device", strict = false)
public class SmartHomeDevice extends SmartHomeBase {
}
