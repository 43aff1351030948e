package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the add-feed request. Serializable, because it is parked in a bundle while the user
 * signs in; the media path list must then be serializable too (an ArrayList is).
 */
public class AddFeedRequest implements Serializable {

    @SerializedName("feed_type")
    private String feedType;

    @SerializedName("posted_location")
    private String postedLocation;

    /**
     * Coordinates travel as the text of a double.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("content")
    private String content;

    /**
     * Local paths of the files that are uploaded after the feed is created.
     */
    @SerializedName("media_paths")
    private List<String> mediaPaths;

    @SerializedName("source")
    private String source;

    @SerializedName("feed_id")
    private int feed_id;

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setPostedLocation(String postedLocation) {
        this.postedLocation = postedLocation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getMediaPaths() {
        return mediaPaths;
    }

    public void setMediaPaths(List<String> mediaPaths) {
        this.mediaPaths = mediaPaths;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }
}
