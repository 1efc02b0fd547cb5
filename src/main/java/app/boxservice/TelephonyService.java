/*
 * Maps TelephonyApi onto three SOAP services. TAM control and messages go to the TAM service;
 * numbers and the area code come from the numbers service. Call lists, phonebooks, call barring,
 * deflections and fax downloads go to the call service. The constructor performs no null checks,
 * so a missing service fails only when a method that needs it runs.
 */
package app.boxservice;

import app.api.StreamCallback;
import app.api.TelephonyApi;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.telephony.CallList;
import de.zalriza.efa.api.models.telephony.Deflection;
import de.zalriza.efa.api.models.telephony.GetTamInfoResponse;
import de.zalriza.efa.api.models.telephony.GetTamListResponse;
import de.zalriza.efa.api.models.telephony.Phonebook;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.network.soap.CallService;
import app.network.soap.TamService;
import app.network.soap.TelephonyNumbers;

public class TelephonyService implements TelephonyApi {

    private final TamService tam;
    private final TelephonyNumbers numbers;
    private final CallService telephonyService;

    public TelephonyService(final TamService tamTr064,
                            final TelephonyNumbers telePhoneNumbersTr064,
                            final CallService telephonyService) {
        this.tam = tamTr064;
        this.numbers = telePhoneNumbersTr064;
        this.telephonyService = telephonyService;
    }

    /**
     * Disables the TAM at tamIndex. acceptCall enables it, and setTamEnabled makes these same two
     * calls.
     */
    @Override
    public void rejectCall(final int tamIndex) {
        this.tam.disableTam(tamIndex);
    }

    @Override
    public void acceptCall(final int tamIndex) {
        this.tam.enableTam(tamIndex);
    }

    /**
     * Passes number as both arguments to addCallBarringEntry and returns that boolean.
     */
    @Override
    public boolean isNumberBlocked(final String number) throws FeatureUnavailableException {
        final boolean result = this.telephonyService.addCallBarringEntry(number, number);
        return result;
    }

    @Override
    public List<de.zalriza.efa.api.models.telephony.Number> getNumbers() {
        return this.numbers.getNumbers();
    }

    /**
     * The dial setting is the common area-code string from the numbers service.
     */
    @Override
    public String getDialSetting() {
        return this.numbers.getCommonAreaCode();
    }

    @Override
    public Phonebook getPhonebook(final long phonebookId) {
        return this.telephonyService.getPhonebook(phonebookId);
    }

    /**
     * Forwards numberOfDays and timestamp, in that order, to getCallListByIdAndTime.
     */
    @Override
    public CallList getCallList(final int numberOfDays, final long timestamp) {
        return this.telephonyService.getCallListByIdAndTime(numberOfDays, timestamp);
    }

    /**
     * The boolean comes from the call service's prepareCallListDescription, not from the TAM
     * service.
     */
    @Override
    public boolean isTamEnabled() {
        final boolean result = this.telephonyService.prepareCallListDescription();
        return result;
    }

    @Override
    public CallList getAllCalls() {
        return this.telephonyService.getCallList();
    }

    /**
     * Returns removeCallBarringEntry's result for number.
     */
    @Override
    public boolean isNumberAllowed(final String number) throws FeatureUnavailableException {
        return this.telephonyService.removeCallBarringEntry(number);
    }

    @Override
    public List<Deflection> getDeflections() {
        return this.telephonyService.getDeflections();
    }

    /**
     * Uses the call service's fax download with no progress callback.
     * downloadRecordingWithListener uses the TAM service instead.
     */
    @Override
    public void downloadRecording(final String recordingUrl, final OutputStream targetStream) {
        this.telephonyService.downloadFaxFile(recordingUrl, targetStream);
    }

    @Override
    public void setCallDeflection(final int deflectionId, final int enabled) {
        // The int flag becomes a boolean where any nonzero value means enabled: 1 or -1 enable, 0
        // disables.
        this.telephonyService.setDeflectionEnabled(deflectionId, enabled != 0);
    }

    @Override
    public void markTamMessageRead(final int tamIndex, final int messageIndex) {
        this.tam.markTamMessageRead(tamIndex, messageIndex);
    }

    /**
     * The default phonebook returned here is the call-barring phonebook.
     */
    @Override
    public Phonebook getDefaultPhonebook() throws FeatureUnavailableException {
        return this.telephonyService.getCallBarringPhonebook();
    }

    @Override
    public GetTamListResponse getTamList() {
        return this.tam.getTamList();
    }

    @Override
    public GetTamInfoResponse getTamInfo(final int tamIndex) {
        return this.tam.getTamInfo(tamIndex);
    }

    @Override
    public void setTamEnabled(final int index, final boolean enabled) {
        if (enabled) {
            this.tam.enableTam(index);
        } else {
            this.tam.disableTam(index);
        }
    }

    /**
     * The only method here that declares IOException. It streams through the TAM service and
     * reports progress through callback.
     */
    @Override
    public void downloadRecordingWithListener(final String recordingUrl, final OutputStream targetStream, final StreamCallback callback) throws IOException {
        this.tam.downloadTamFile(recordingUrl, targetStream, callback);
    }
}
