/*
 * One file entry in an upload reply: its stored file name, its URL and its content type.
 * MultipartService uses fileName to delete synced rows, and UploadProfilePicture uses url as the
 * new picture.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

public class MediaFiles {


    /**
     * Read from "filename" and used as the key that MultipartService passes to deleteMediaSync.
     */
    @SerializedName(value = "filename")
    public String fileName;

    /**
     * Unannotated, so Gson reads it from "url".
     */
    public String url;

    @SerializedName(value = "content_type")
    public String contentType;
}
