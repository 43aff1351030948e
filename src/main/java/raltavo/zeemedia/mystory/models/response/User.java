/*
 * Gson fills this from the user key of SignInResponse, each field under its @SerializedName key,
 * and the setters let it be rebuilt field by field. There is no logic here, so a renamed key must
 * change here and on the server together.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account, as sent by the server and as kept in the user table.
 */
public class User {

    /**
     * The key of the account, sent back under the same guid key in SignUpRequest.
     */
    @SerializedName("guid")
    private String guid;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * Kept as text, so leading zeros and a plus sign survive.
     */
    @SerializedName("mobile")
    private String mobile;

    /**
     * A LoginType label, e.g. "CJApp".
     */
    @SerializedName("signup_type")
    private String signUpType;

    @SerializedName("profile_pic")
    private String profilePic;

    /**
     * Goes under the same social_id key that SignUpRequest sends.
     */
    @SerializedName("social_id")
    private String socialId;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignUpType() {
        return signUpType;
    }

    public void setSignUpType(String signUpType) {
        this.signUpType = signUpType;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }
}
