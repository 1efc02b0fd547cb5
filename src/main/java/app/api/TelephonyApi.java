/*
 * Declares call control by integer id, call list and phonebook reads, number lookups, and
 * deflection and Tam settings. Recording downloads copy into an OutputStream the caller supplies.
 */
package app.api;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.telephony.CallList;
import de.zalriza.efa.api.models.telephony.Deflection;
import de.zalriza.efa.api.models.telephony.GetTamInfoResponse;
import de.zalriza.efa.api.models.telephony.GetTamListResponse;
import de.zalriza.efa.api.models.telephony.Phonebook;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface TelephonyApi {

    void rejectCall (int id);

    void acceptCall (int id);

    /**
     * Like isNumberAllowed and getDefaultPhonebook, this throws the checked
     * FeatureUnavailableException, so callers must handle it.
     */
    boolean isNumberBlocked (String number) throws FeatureUnavailableException;

    List<de.zalriza.efa.api.models.telephony.Number> getNumbers();

    String getDialSetting();

    Phonebook getPhonebook (long id);

    /**
     * Takes a count and a long timestamp, while getAllCalls takes no bounds.
     */
    CallList getCallList (int count, long timestamp);

    boolean isTamEnabled();

    CallList getAllCalls();

    boolean isNumberAllowed (String number) throws FeatureUnavailableException;

    List<Deflection> getDeflections();

    void downloadRecording (String path, OutputStream outputStream);

    void setCallDeflection (int index, int value);

    void markTamMessageRead (int tamIndex, int messageIndex);

    Phonebook getDefaultPhonebook() throws FeatureUnavailableException;

    GetTamListResponse getTamList();

    GetTamInfoResponse getTamInfo (int index);

    void setTamEnabled (int index, boolean enabled);

    /**
     * Unlike downloadRecording, this declares IOException and reports the copy through the given
     * StreamCallback.
     */
    void downloadRecordingWithListener (String path, OutputStream outputStream, StreamCallback callback) throws IOException;
}
