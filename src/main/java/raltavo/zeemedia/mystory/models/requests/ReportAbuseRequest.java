/*
 * Body of a report-abuse request, with setters only: Gson writes the two fields under the feed_id
 * and abuse_category keys.
 */
package raltavo.zeemedia.mystory.models.requests;

import com.google.gson.annotations.SerializedName;

public class ReportAbuseRequest {

    @SerializedName("feed_id")
    private int feedId;

    /**
     * Text of the chosen reason.
     */
    @SerializedName("abuse_category")
    private String abuseCategory;

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public void setAbuseCategory(String abuseCategory) {
        this.abuseCategory = abuseCategory;
    }
}
