package de.zalriza.efa.core.soap.tr064.actions.deviceconfig;

import java.util.Locale;

import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Has the box create and send its support data in the given mode.
 */
@Root(name = "X_AVM-DE_SendSupportData")
public class SendSupportData {
    @Element(name = "NewX_AVM-DE_SupportDataMode")
    private final String mode;

    public SendSupportData(GetSupportDataInfoResponse.Mode mode) {
        this.mode = mode.name().toLowerCase(Locale.ROOT);
    }
}
