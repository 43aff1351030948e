/*
 * Timeline reply grouping activities by day. Each Activity holds a day label, a date string and
 * that day's list of DayActivity entries. Gson fills the whole tree from the "activities",
 * "event_day", "event_date" and "day_activities" keys.
 */
package raltavo.zeemedia.mystory.models.response;

import com.google.gson.annotations.SerializedName;

import raltavo.zeemedia.mystory.models.DayActivity;

import java.util.ArrayList;
import java.util.List;

public class Timeline  extends Response{

    @SerializedName("activities")
    private List<Activity> activities = new ArrayList<>();


    public List<Activity> getActivities() {
        return activities;
    }


    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    /**
     * A non-static inner class, so each Activity is tied to its Timeline instance. It exposes
     * getters only, with no setters.
     */
    public class Activity {

        @SerializedName("event_day")
        private String eventDay;

        @SerializedName("event_date")
        private String eventDate;

        /**
         * Holds the entries for one day, in the order the JSON array gives them.
         */
        @SerializedName("day_activities")
        private List<DayActivity> dayActivities = new ArrayList<DayActivity>();


        public String getEventDay() {
            return eventDay;
        }

        public String getEventDate() {
            return eventDate;
        }

        public List<DayActivity> getDayActivities() {
            return dayActivities;
        }

    }
}
