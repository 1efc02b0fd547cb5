/*
 * Holds a box's remote status (a flag, an int reason and macA) together with a JasonBoxInfo, and
 * gives it value equality in which the JasonBoxInfo takes no part.
 */
package de.zalriza.android.one.models;

import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RemoteState {

    private boolean isRemote;
    private int reason;
    private String macA;

    private JasonBoxInfo jasonBoxInfo;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {

    }

    public JasonBoxInfo getJasonBoxInfo() {
        return jasonBoxInfo;
    }

    public String getMacA() {
        return macA;
    }

    /**
     * Equality rests only on isRemote, reason and macA, and the exact class check means a subclass
     * instance never equals a RemoteState. Two states that differ only in box info count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RemoteState that = (RemoteState) o;

        if (isRemote != that.isRemote) return false;
        if (reason != that.reason) return false;
        if (!macA.equals(that.macA)) return false;
        // ignore result of jasonBoxInfo
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, using the 31 multiplier. For example,
        // macA hash h with remote true and reason 2 gives (31*h + 1)*31 + 2.
        int result = macA.hashCode();
        result = 31 * result + (isRemote ? 1 : 0);
        result = 31 * result + reason;
        return result;
    }

    @Override
    public String toString() {
        return "RemoteState{" +
                "macA='" + macA + '\'' +
                ", isRemote=" + isRemote +
                ", reason=" + reason +
                ", jasonBoxinfo=" + jasonBoxInfo +
                '}';
    }
}
