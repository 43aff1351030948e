package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the comment list (one page plus the feed's like count) and of a comment like or
 * unlike, where the first comment is the updated one. The list is null when the key is absent.
 */
public class AddFeedCommentResponse extends Response {

    @SerializedName("feed_comments")
    private ArrayList<FeedComment> feedComments;

    @SerializedName("likes_count")
    private int likesCount;

    public ArrayList<FeedComment> getFeedComments() {
        return feedComments;
    }

    public int getLikesCount() {
        return likesCount;
    }
}
