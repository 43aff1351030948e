/*
 * A plain data holder with a getter and a setter for every field and no logic. Gson fills it
 * through the snake_case keys of @SerializedName, and the setters let it be rebuilt field by
 * field. A key renamed here must change on the server too.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One comment of a feed, as sent by the server and as kept in the feed_comments table.
 */
public class FeedComment {

    /**
     * An int, so a reply without this key parses as 0 rather than null.
     */
    @SerializedName("comment_id")
    private int commentId;

    @SerializedName("comment")
    private String comment;

    @SerializedName("username")
    private String username;

    /**
     * Likes of this one comment; AddFeedCommentResponse carries the feed's own count in its
     * separate likes_count field.
     */
    @SerializedName("likes_count")
    private int likesCount;

    @SerializedName("feed_id")
    private int feedId;

    /**
     * Whether the signed-in user likes this comment.
     */
    @SerializedName("liked")
    private boolean liked;

    /**
     * Both dates stay as the server's text; nothing in this class parses or compares them.
     */
    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("modified_date")
    private String modifiedDate;

    @SerializedName("profile_url")
    private String profileUrl;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    /**
     * A reply without the liked key parses as false, the same as not liked.
     */
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
