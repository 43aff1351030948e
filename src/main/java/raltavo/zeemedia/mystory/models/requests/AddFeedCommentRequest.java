/*
 * Body of the add-comment request; Gson writes the feed id and the comment text under the keys
 * feed_id and comment.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

public class AddFeedCommentRequest {

    @SerializedName("feed_id")
    private int feedId;

    @SerializedName("comment")
    private String comment;

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
