/*
 * Gson model of a channel description whose boxed fields stay null for missing keys; the class
 * defines no getters and no equals.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

public class WifiChannelInfo {
    @SerializedName("primary_freq")
    private Integer primaryFreq;
    @SerializedName("primary_center")
    private Integer primaryCenter;
    @SerializedName("channel_width")
    private String channelWidth;
    @SerializedName("secondary_center")
    private Integer secondaryCenter;
    @SerializedName("max_power")
    private Integer maxPower;
}
