package raltavo.zeemedia.mystory.models;

import java.io.Serializable;

/**
 * A picked place. name stays null until a place is chosen; lat and lng stay 0, which the
 * validations read as "no location".
 */
public class LocationModel implements Serializable {

    private String name;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
