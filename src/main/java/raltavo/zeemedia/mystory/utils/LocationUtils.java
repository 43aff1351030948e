/*
 * Gets one location fix through the Google Play services fused location provider, and turns
 * locations into address text. getLocation stores the calling activity and callback in a shared
 * singleton. It then builds a high-accuracy request and a new API client, asks the settings API
 * whether a resolution dialog is needed, and connects. onConnected either asks the map fragment
 * for the location permission or starts updates. The first non-null fix goes to the callback and
 * the application object, after which updates are removed and the client is dropped, while
 * getAddressFromLocation geocodes separately on its own thread and answers through a Handler
 * message.
 */
package raltavo.zeemedia.mystory.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.fragments.MapFragment;
import raltavo.zeemedia.mystory.interfaces.LocationInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the location listener and both connection callbacks for the client it builds, so every
 * callback lands on this one instance.
 */
public final class LocationUtils implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily by getInstance; because there is only this instance, each getLocation call
     * replaces the activity and callback stored by the call before it.
     */
    private static LocationUtils locationUtils = null;
    private LocationInterface locationInterface = null;
    private GoogleApiClient locationClient;
    private LocationRequest locationRequest;
    /**
     * The activity set by getLocation; the settings dialog, permission check, string lookups and
     * application cast all read it, so getLocation must run before any callback.
     */
    private Activity context;
    /**
     * Both values are in milliseconds: updates are wanted every 30000 ms but are accepted as often
     * as every 1000 ms.
     */
    private int FASTEST_INTERVAL = 1000; // 1 second
    private int INTERVAL = 30000; // 30 seconds

    private LocationUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LocationUtils getInstance() {
        try {
            if (locationUtils == null) {
                locationUtils = new LocationUtils();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationUtils;
    }

    /**
     * get address from location in background
     */
    public static void getAddressFromLocation(final Location location, final Context context,
                                              final Handler handler) {
        // Geocoder lookups block, so the work runs on a new thread and the answer comes back
        // through the handler's thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one result for the fix's latitude and longitude; an
                    // IOException from the lookup leaves result null.
                    List<Address> addresses = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        StringBuilder sb = new StringBuilder();
                        // The bound is inclusive because getMaxAddressLineIndex is the last index,
                        // and it is -1 when there are no lines, so the loop then adds nothing;
                        // e.g. one line "1 Main St", locality "Springfield", postal "12345" and
                        // country "USA" give "1 Main St, Springfield, 12345, USA".
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append(", ");
                        }
                        sb.append(address.getLocality()).append(", ");
                        sb.append(address.getPostalCode()).append(", ");
                        sb.append(address.getCountryName());
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    // reported to the handler as a failed lookup
                } finally {
                    // Runs after a found address, an empty result or an IOException alike, so the
                    // handler hears back in each of these cases.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (result != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.address), result);
                        msg.setData(bundle);
                    } else {
                        // Failure uses the same what code and bundle key as success, so the
                        // receiver can tell them apart only by the text, which here is the
                        // unable-to-get-location string.
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        result = context.getString(R.string.unable_toget_location);
                        bundle.putString(context.getString(R.string.address), result);
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }

    /*get current location with updates configuration*/
    public void getLocation(Activity ctx, LocationInterface locationInterface) {
        // Both are stored before the request is built because startLocationRequest and every later
        // callback read them.
        this.context = ctx;
        this.locationInterface = locationInterface;
        /*Location configuration*/
        startLocationRequest();
        onStart();
    }

    private void startLocationRequest() {

        try {
            
            // Removes updates from, and disconnects, any client left by an earlier call, so a
            // repeat call does not leave two clients delivering to this listener.
            reinitializeLocationObjects();

            locationRequest = LocationRequest.create();
            // Using high accuracy priority
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.getAllProviders();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationRequest.setInterval(INTERVAL);
            
            // This object receives both connection callbacks; the client is only built here and is
            // connected later by onStart.
            locationClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Marks location as required for the app to continue, which changes how the settings
            // dialog is worded.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
                    checkLocationSettings(locationClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // Only RESOLUTION_REQUIRED is handled: the user is shown the system dialog,
                    // and the answer returns to the activity's onActivityResult under
                    // PERMISSIONS_REQUEST_LOCATION; success and other codes need no action here.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // show the dialog to the user
                                status.startResolutionForResult(context, Constants.PERMISSIONS_REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reinitializeLocationObjects() {
        try {

            if (locationClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
                locationClient.disconnect();
                locationClient = null;
            }
            locationRequest = null;
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connecting leads to onConnected; nothing happens if startLocationRequest failed before the
     * client was built.
     */
    private void onStart() {
        try {
            if (locationClient != null) {
                locationClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as reinitializeLocationObjects, run after the first fix so that one request
     * yields one location.
     */
    private void onDestroy() {
        try {
            if (locationClient != null) {
                LocationServices.
                        FusedLocationApi.removeLocationUpdates(locationClient, this);
                locationClient.disconnect();
                locationClient = null;
                locationRequest = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(final Location location) {

        try {
            if (location != null) {
                // The callback hears first, then the fix is stored on the application object, then
                // updates stop, so later fixes from the same request are not delivered.
                locationInterface.onLocationReceived(location);
                //update location in application
                Myapplication myapplication = (Myapplication) context.getApplication();
                myapplication.setLocation(location);
                onDestroy();
            } else {
                // A null location is reported to the callback as the connection-failed text, and
                // updates are not stopped in this branch.
                locationInterface.onLocationRetrievalFailed(context.getString(R.string.connection_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Permission counts as missing only when neither fine nor coarse location is granted;
            // either one is enough to start updates.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                /*request location permission through the map fragment*/
                Myapplication myapplication = (Myapplication) context.getApplication();

                MapFragment mapFragment = myapplication.getMapFragment();
                // The request goes through the map fragment so that its permission result handler
                // receives the answer; if no fragment is registered, no request is made and no
                // updates start.
                if (mapFragment != null) {
                    mapFragment.requestPermissions(new String[]{Manifest.permission
                            .ACCESS_FINE_LOCATION}, Constants.PERMISSIONS_REQUEST_LOCATION);
                }

            } else {
                //user is connected to location provider
                //starting location updates
                LocationServices.FusedLocationApi.getLastLocation(locationClient);
                // Fixes then arrive in onLocationChanged at the intervals set in
                // startLocationRequest.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        locationClient, locationRequest, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Suspension and connection failure are ignored, so the callback gets no report in those
     * cases.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
