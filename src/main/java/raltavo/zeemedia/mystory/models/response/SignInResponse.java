package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of both sign-in and sign-up: the account to keep on the device.
 */
public class SignInResponse extends Response {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
