package raltavo.zeemedia.mystory.models;

import com.google.gson.annotations.SerializedName;

import raltavo.zeemedia.mystory.enums.LoginType;

/**
 * Profile from a social login. id, name and email are the Graph API field names; the picture and
 * the login type are set by the login code.
 */
public class Social {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    private String profilePic;

    private LoginType loginType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
