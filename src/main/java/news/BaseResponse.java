package news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every API answer: {"code": 9999, "msg": "...", "result": {...}}. A code other than
 * 9999 is an error (see ResponseObserver). Subclasses hold the fields of "result".
 */
public class BaseResponse implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    /**
     * The raw body this response was parsed from.
     */
    public transient String rawResponse;
}
