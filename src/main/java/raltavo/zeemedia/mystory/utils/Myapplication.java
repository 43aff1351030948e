package raltavo.zeemedia.mystory.utils;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import net.gotev.uploadservice.UploadService;

import raltavo.zeemedia.mystory.db.DBHandler;
import raltavo.zeemedia.mystory.fragments.MapFragment;
import raltavo.zeemedia.mystory.fragments.StoryDetailsFragment;
import raltavo.zeemedia.mystory.models.LocationModel;

/**
 * The application: sets up the upload service and the database once, and holds the state that
 * screens hand to each other.
 */
public class Myapplication extends Application {

    /**
     * The action interrupted by sign-in, read back after login. Null when there is none.
     */
    private Bundle bundle;
    /**
     * Last fix from the location provider.
     */
    private Location location;
    /**
     * Place picked in the location screen, handed back to the chat bot.
     */
    private LocationModel locationModel;
    /**
     * The current map, through which the location permission is asked.
     */
    private MapFragment mapFragment;
    /**
     * The current story details screen, which receives the share chooser's result.
     */
    private StoryDetailsFragment storyDetailsFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        // The upload service's broadcasts are named after this namespace.
        UploadService.NAMESPACE = getPackageName();
        DBHandler.getInstance(this);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public LocationModel getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(LocationModel locationModel) {
        this.locationModel = locationModel;
    }

    public MapFragment getMapFragment() {
        return mapFragment;
    }

    public void setMapFragment(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public StoryDetailsFragment getStoryDetailsFragment() {
        return storyDetailsFragment;
    }

    public void setStoryDetailsFragment(StoryDetailsFragment storyDetailsFragment) {
        this.storyDetailsFragment = storyDetailsFragment;
    }
}
