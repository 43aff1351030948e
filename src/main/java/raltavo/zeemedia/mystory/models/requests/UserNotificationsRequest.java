/*
 * Carries the platform, user GUID, device token and version strings sent when registering a device
 * for user notifications. Gson maps each field to the exact, case-sensitive key in its
 * @SerializedName, so the JSON keys differ from the Java names.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

public class UserNotificationsRequest {


    /**
     * Sent as "Platform", with a capital P, not as the field name.
     */
    @SerializedName("Platform")
    private String platform;

    @SerializedName("UserGUID")
    private String userGUID;

    /**
     * The device's push token, sent under "Device_Token".
     */
    @SerializedName("Device_Token")
    private String deviceToken;


    /**
     * The API version string, sent under "WIONApi_Version".
     */
    @SerializedName("WIONApi_Version")
    private String wionApiVersion;

    /**
     * The platform's version, as distinct from the API version above, sent under
     * "Platform_Version".
     */
    @SerializedName("Platform_Version")
    private String platformVersion;


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getWionApiVersion() {
        return wionApiVersion;
    }

    public void setWionApiVersion(String wionApiVersion) {
        this.wionApiVersion = wionApiVersion;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }
}
