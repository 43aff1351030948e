/*
 * Every field is a string with only a setter, so numbers such as height, width and the coordinates
 * must be turned into text by the caller. Gson then writes them under the lower-case keys shown.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Description of one uploaded file, sent in the metadata header of the multipart upload.
 */
public class Metadata {

    @SerializedName("file_name")
    private String fileName;

    /**
     * Landscape or portrait.
     */
    @SerializedName("orientation")
    private String orientation;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("location")
    private String location;

    /**
     * By default, Gson leaves out any field that is still null, so unset values do not appear in
     * the header.
     */
    @SerializedName("height")
    private String height;

    @SerializedName("width")
    private String width;

    /**
     * Free text for anything outside the named fields; it is sent as given.
     */
    @SerializedName("others")
    private String others;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
