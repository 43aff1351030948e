/*
 * Server reply to adding a feed, giving the new feed's id along with the fields inherited from
 * Response.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

public class AddFeedResponse extends Response {


    @SerializedName("feed_id")
    private int feedId;

    public int getFeedId() {
        return feedId;
    }
}
