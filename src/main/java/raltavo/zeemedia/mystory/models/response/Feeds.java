/*
 * One feed item from the server as Gson reads it: its like and favourite state, image and video
 * URL lists, share and thumbnail URLs, status, author, location and dates. The dates stay strings,
 * and nothing here parses them. It implements Serializable so that a whole item can be written out
 * as one object, and a separately held mediaList of Media objects travels with it.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

import raltavo.zeemedia.mystory.models.Media;

import java.io.Serializable;
import java.util.ArrayList;

public class Feeds implements Serializable {

    /**
     * Read from "like_count" and exposed through getLike_count and setLike_count, not through
     * names that match the field.
     */
    @SerializedName("like_count")
    private int likeCount;

    /**
     * Gson stores false when "is_liked" is missing, because a missing key leaves the field at its
     * Java default.
     */
    @SerializedName("is_liked")
    private boolean isLiked;

    /**
     * Has no setter, so only deserialization fills it. It is null when "image_list" is absent.
     */
    @SerializedName("image_list")
    private ArrayList<String> imageList;

    /**
     * Like imageList, filled only from the JSON, here from "video_list".
     */
    @SerializedName("video_list")
    private ArrayList<String> videoList;

    @SerializedName("is_favourite")
    private boolean isFavourite;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * The same id that the upload code sends in its feed id header and that AddFeedResponse and
     * MultipartResponse return.
     */
    @SerializedName("feed_id")
    private int feedId;

    @SerializedName("feed_status")
    private String feedStatus;

    @SerializedName("posted_by")
    private String postedBy;

    @SerializedName("posted_location")
    private String postedLocation;

    /**
     * Mapped from "postdate" and kept as the server's raw text.
     */
    @SerializedName("postdate")
    private String postedDate;

    /**
     * Mapped from "updateddate", again as raw text.
     */
    @SerializedName("updateddate")
    private String updatedDate;

    @SerializedName("feed_type")
    private String feedType;

    /**
     * These four fields have no annotation, so Gson uses their Java names "longitude", "latitude",
     * "content" and "title" as the JSON keys.
     */
    private String longitude;
    private String latitude;
    private String content;
    private String title;

    /**
     * Also unannotated, so only a JSON key named "mediaList" or a call to setMediaList fills it.
     */
    private ArrayList<Media> mediaList;


    /**
     * Returns likeCount. The getter keeps the JSON-style name, so callers must use getLike_count.
     */
    public int getLike_count() {
        return likeCount;
    }

    public void setLike_count(int like_count) {
        this.likeCount = like_count;
    }


    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public ArrayList<Media> getMediaList() {

        return mediaList;
    }

    public void setMediaList(ArrayList<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public ArrayList<String> getVideoList() {
        return videoList;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPostedLocation() {
        return postedLocation;
    }

    public void setPostedLocation(String postedLocation) {
        this.postedLocation = postedLocation;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getFeedStatus() {
        return feedStatus;
    }

    public void setFeedStatus(String feedStatus) {
        this.feedStatus = feedStatus;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
