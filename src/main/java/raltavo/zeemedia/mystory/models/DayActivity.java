package raltavo.zeemedia.mystory.models;

import com.google.gson.annotations.SerializedName;

/**
 * One timeline entry. A date header row only has the day and date; its title and description
 * stay null.
 */
public class DayActivity {

    @SerializedName("event_title")
    private String eventTitle;

    /**
     * HTML text.
     */
    @SerializedName("description")
    private String description;

    @SerializedName("event_time")
    private String eventTime;

    @SerializedName("event_day")
    private String eventDay;

    @SerializedName("event_date")
    private String eventDate;

    public String getEventTitle() {
        return eventTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventDay() {
        return eventDay;
    }

    public void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }
}
