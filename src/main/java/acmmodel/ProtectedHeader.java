package acmmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The protected header of an encrypted push message; it names the algorithm of its content.
 */
public class ProtectedHeader {

    @SerializedName("alg")
    private String alg;

    public String getAlg() {
        return alg;
    }
}
