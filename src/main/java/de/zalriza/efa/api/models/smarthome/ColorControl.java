/*
 * Maps a color control XML element into fields, and converts between integer codes and the
 * ColorMode enum. Each known mode holds a one-bit mask built from its shift. A device's
 * supported-modes number can therefore be split into a set of modes, while fromInt matches one
 * mask value. Optional values missing from the XML keep their initializers, which for most fields
 * is -1.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.EnumSet;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element
public class ColorControl {

    
    // Bitmask for the supported color modes of a device.
    public enum ColorMode {
        
        UNKNOWN(-1),
        RGB(0),
        XY(1),
        COLOR_TEMPERATURE(2),
        ;
        
        private final int mask;

        
        /**
         * The shift becomes a one-bit mask; for example, shift 2 gives 1 << 2 = 4. The -1 passed
         * for UNKNOWN is stored as is instead of being shifted, so UNKNOWN's mask is -1.
         */
        ColorMode(final int shift) {
            
            this.mask = (shift != -1) 
                    ? 1 << shift
                    : -1;
        }

        /**
         * Collects every known mode whose bit is set; for example, 5 gives RGB (1) and
         * COLOR_TEMPERATURE (4), and 0 gives an empty set. UNKNOWN is left out of the loop because
         * its all-ones mask would match only an input of exactly -1.
         */
        public static Set<ColorMode> fromBitMask(final int bitMask) {

            final EnumSet<ColorMode> resultSet = EnumSet.noneOf(ColorMode.class);
            
            int sumBitMask = 0;
            
            for (final ColorMode cm : ColorMode.values()) {
                
                if (cm != UNKNOWN) {
                    
                    final int mask = cm.mask;
                
                    if ((bitMask & mask) == (mask)) {
                    
                        sumBitMask |= mask;

                        resultSet.add(cm);
                    }
                }
            }
            
            // Bits not covered by a known mode mark the set as containing unknown modes
            if (sumBitMask != bitMask) {
                
                // For example, 9 keeps RGB but bit 8 has no mode, so UNKNOWN joins the set. An
                // input of -1 yields all three known modes plus UNKNOWN.
                resultSet.add(UNKNOWN);
            }
            
            
            return resultSet;
        }
        
        /**
         * Compares the value with each mode's mask, not its shift, so 4 gives COLOR_TEMPERATURE
         * and 2 gives XY. A combined value such as 3 matches nothing and falls through to UNKNOWN,
         * and -1 matches UNKNOWN's own mask.
         */
        public static ColorMode fromInt(final int value) {
            
            for (final ColorMode cm : ColorMode.values()) {
                
                if (cm.mask == value) {
                    
                    return cm;
                }
            }
            
            return UNKNOWN;
        }

        
        /**
         * Returns the mask, which fromInt maps back for single modes; UNKNOWN gives -1.
         */
        public static int toInt(final ColorMode value) {
            
            return value.mask;
        }
    }
    
    
    @Element(name="temperature", required=false)
    private int temperature;
        
    /**
     * Raw bitmask in the form that ColorMode.fromBitMask splits into modes; it stays -1 when the
     * attribute is absent.
     */
    @Attribute(name = "supported_modes", required = false)
    private int supportedModes = -1;
    
    @Attribute(empty = "0", name = "current_mode", required = false)
    private ColorMode currentMode = ColorMode.UNKNOWN;
    
    @Attribute(name = "fullcolorsupport", required = false)
    private int isCustomColorConfigurationSupported = -1;
    
    @Attribute(name = "mapped", required = false)
    private int isDefaultColorActive = -1;

    
    @Element(name = "hue", required = false)
    private int hueDefaultColorValue = -1;
    

    @Element(name = "saturation", required = false)
    private int saturationDefaultColorValue = -1;
    
    @Element(name = "unmapped_hue", required = false)
    private int hueCustomValue = -1;

    @Element(name = "unmapped_saturation", required = false)
    private int saturationCustomValue = -1;
    
}
