package raltavo.zeemedia.mystory.models;

import java.io.Serializable;

/**
 * One media item of a feed, filled from the local tables media_list and media_sync. Serializable
 * because Feeds and the gallery's media list travel through bundles and intents.
 */
public class Media implements Serializable {

    private int feedId;
    /**
     * "photo" or "video".
     */
    private String mediaType;
    private String mediaUrl;
    private String mediaThumbnail;
    private String file_name;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
