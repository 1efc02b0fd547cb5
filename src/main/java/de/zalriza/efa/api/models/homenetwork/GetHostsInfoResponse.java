package de.zalriza.efa.api.models.homenetwork;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The hosts service info: how long a device's friendly name may be.
 */
@Root(name = "X_AVM-DE_GetInfoResponse", strict = false)
public class GetHostsInfoResponse {

    @Element(name = "NewX_AVM-DE_FriendlyNameMinChars", required = false)
    private int friendlyNameMinChars;

    @Element(name = "NewX_AVM-DE_FriendlyNameMaxChars", required = false)
    private int friendlyNameMaxChars;

    public Limits getLimits() {
        return new Limits(friendlyNameMinChars, friendlyNameMaxChars);
    }

    /**
     * The least and most characters of a friendly name.
     */
    public static class Limits {
        private final int min;
        private final int max;

        public Limits(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
