/*
 * Body of the edit-profile request; Gson writes the user name and phone number as user_name and
 * phone_number.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

public class EditProfileRequest {

    @SerializedName("user_name")
    private String userName;

    @SerializedName("phone_number")
    private String phoneNumber;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
