package app.boxinfo;

import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;

/**
 * Gives the box's info file (model, firmware, serial, ...).
 */
public interface BoxInfoSource {
    JasonBoxInfo getBoxInfo() throws Exception;
}
