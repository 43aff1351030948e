/*
 * Gson writes each field under its @SerializedName key. A field that is never set stays null, and
 * Gson by default leaves null fields out of the JSON, so each login form sends only the keys it
 * fills.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of both the sign-in and the sign-up request. signUpType is a LoginType label.
 */
public class SignUpRequest {

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("social_id")
    private String socialId;

    @SerializedName("profile_pic")
    private String profilePic;

    @SerializedName("signup_type")
    private String signUpType;

    /**
     * The account key, under the same guid key that User carries.
     */
    @SerializedName("guid")
    private String guid;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * Takes the label as text, not the LoginType enum, so the JSON holds a plain string.
     */
    public void setSignUpType(String signUpType) {
        this.signUpType = signUpType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
