/*
 * Gson mapping of a single-place reply: one result with name, icon and a lat/lng location under
 * geometry, plus error_message; result is null when the reply lacks it.
 */
package raltavo.zeemedia.mystory.models;

import com.google.gson.annotations.SerializedName;

public class PlacesModel {

    public Result result;

    @SerializedName("error_message")
    public String errorMessage;

    public class Result {

        public Geometry geometry;
        public String icon;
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
