/*
 * Mutable holder for one chat's story: chat id, text, feed type, and a place given by name,
 * latitude and longitude. It has only getters and setters, so a new instance has a zero chat id
 * and null strings until each setter is called.
 */
package raltavo.zeemedia.mystory.models;

public class ChatContentData {
    private int chat_id;
    private String story_content;
    private String feedType;
    /**
     * Coordinates are kept as strings, so any numeric use needs parsing first.
     */
    private String location_lattitude;
    private String location_longitude;
    private String location_name;

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }


    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public String getStory_content() {
        return story_content;
    }

    public void setStory_content(String story_content) {
        this.story_content = story_content;
    }

    public String getLocation_lattitude() {
        return location_lattitude;
    }

    public void setLocation_lattitude(String location_lattitude) {
        this.location_lattitude = location_lattitude;
    }

    public String getLocation_longitude() {
        return location_longitude;
    }

    public void setLocation_longitude(String location_longitude) {
        this.location_longitude = location_longitude;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

}
