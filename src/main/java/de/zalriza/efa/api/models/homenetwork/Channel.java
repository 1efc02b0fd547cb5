package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

/**
 * A radio channel a mesh interface can use.
 */
public class Channel {
    @SerializedName("channel")
    private int channel;

    public int getChannel() {
        return channel;
    }
}
