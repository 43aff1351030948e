/*
 * Reply wrapping a list of Feeds under the JSON key "feeds", with the Response fields it inherits.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryFeeds extends Response implements Serializable{

    /**
     * Gson sets this to null when the "feeds" key is missing.
     */
    @SerializedName("feeds")
    public ArrayList<Feeds> feedsArrayList;

}
