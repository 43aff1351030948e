/*
 * Server reply holding media settings: the domain, a phone number, and counts and a video duration
 * under snake_case keys. These sit inside the inherited Response fields.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

public class Configuration extends Response {

    /**
     * Filled from the JSON "configuration" object, and null when that object is absent.
     */
    public MediaConfiguration configuration;


    public class MediaConfiguration {

        public String domain;
        public String phonenumber;

        @SerializedName("photo_count")
        public int photoCount;

        @SerializedName("video_count")
        public int videoCount;

        @SerializedName("story_count")
        public int storyCount;

        @SerializedName("video_duration")
        public int videoDuration;
    }
}
