/*
 * Reply to a multipart upload. It carries the inherited Response status and message, the feed id,
 * the media path and one MediaFiles entry per file the server stored. MultipartService deletes
 * each listed file from its sync table, and UploadProfilePicture takes the URL of the first entry.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultipartResponse extends Response {

    @SerializedName("feed_id")
    private int feed_id;

    @SerializedName("media_path")
    private String mediaPath;

    /**
     * Null when the reply has no "media_files" key. Callers iterate it or read index 0 when the
     * status is true.
     */
    @SerializedName("media_files")
    private List<MediaFiles> mediaFilesList;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public List<MediaFiles> getMediaFilesList() {
        return mediaFilesList;
    }

    public void setMediaFilesList(List<MediaFiles> mediaFilesList) {
        this.mediaFilesList = mediaFilesList;
    }
}
