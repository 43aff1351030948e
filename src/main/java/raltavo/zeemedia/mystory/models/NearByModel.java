/*
 * Gson mapping of a nearby-places reply: a list of results, each with name, vicinity, icon and a
 * lat/lng location under geometry, plus error_message.
 */
package raltavo.zeemedia.mystory.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NearByModel implements Serializable {

    /**
     * Starts as an empty list, so a reply with no results key leaves it empty rather than null.
     */
    public ArrayList<Results> results = new ArrayList<>();

    @SerializedName("error_message")
    public String errorMessage;

    public class Results {

        public Geometry geometry;
        public String icon;
        public String vicinity;
        public String name;

    }

    public class Geometry {

        public Location location;

    }

    public class Location {

        public double lat;
        public double lng;

    }
}
