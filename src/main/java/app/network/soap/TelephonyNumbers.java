/*
 * Reads telephony data from the device over SOAP: the list of configured numbers and the common
 * VoIP area code. Each method builds a request action, runs it through the inherited execute and
 * unwraps the body with ResponseUnwrapper before reading it. A static block registers argument
 * names with the inherited action entries when the class loads.
 */
package app.network.soap;

import de.zalriza.efa.api.models.telephony.GetNumbersResponse;
import de.zalriza.efa.api.models.telephony.GetVoipCommonAreaCodeResponse;
import de.zalriza.efa.api.models.telephony.Number;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetNumbers;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetVoipCommonAreaCode;
import redaction.ActionEntry;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;
import de.zalriza.android.fundamentals.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TelephonyNumbers extends BaseRepository<SoapClient> {
    static {
        // Registers the outgoing and incoming number names, the number list and the client
        // password under WIPE, the client username under HASH and the client id under
        // HASH_CLIENT_ID, each with and without the New prefix.
        actionEntries.add(new ActionEntry(ActionEntry.ActionType.WIPE, "NewX_AVM-DE_OutGoingNumber", "NewX_AVM-DE_InComingNumbers", "NewNumberList", "NewX_AVM-DE_ClientPassword", "X_AVM-DE_OutGoingNumber", "X_AVM-DE_InComingNumbers", "X_AVM-DE_ClientPassword"));
        actionEntries.add(new ActionEntry(ActionEntry.ActionType.HASH, "NewX_AVM-DE_ClientUsername", "X_AVM-DE_ClientUsername"));
        actionEntries.add(new ActionEntry(ActionEntry.ActionType.HASH_CLIENT_ID, "X_AVM-DE_ClientId", "NewX_AVM-DE_ClientId"));
    }

    public TelephonyNumbers(SoapClient device) {
        super(device);
    }

    public List<Number> getNumbers() {
        List<Number> result = new ArrayList<>();
        GetNumbersResponse response = ResponseUnwrapper.unwrapBody(execute(client.getServices().getTelephonyService().getNumbers(new GetNumbers())), device);
        for (Number number : response.getNumberList().getNumbers()) {
            // Entries whose number is blank are dropped and order is kept, so three returned
            // entries with one empty number give a list of two.
            if (!StringUtils.isBlank(number.getNumber())) {
                result.add(number);
            }
        }
        return result;
    }

    public String getCommonAreaCode() {
        GetVoipCommonAreaCodeResponse response = ResponseUnwrapper.unwrapBody(execute(client.getServices().getTelephonyService().getVoipCommonAreaCode(new GetVoipCommonAreaCode())), device);
        return response.getVoipCommonAreaCode();
    }
}
