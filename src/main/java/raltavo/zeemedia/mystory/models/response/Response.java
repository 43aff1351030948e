package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The status and message every server reply carries. Parsed on its own when a reply has nothing
 * else to read; status stays false when the key is missing.
 */
public class Response {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
