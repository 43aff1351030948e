package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Places SDK's GeoDataApi: autocomplete predictions are the addresses the
 * platform's Geocoder finds for the text (within the bounds, when given). Each address gives its
 * address lines as the full text, and as place id its coordinates "latitude,longitude" (or,
 * without coordinates, an id made from its text).
 */
public final class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        final PendingResult<AutocompletePredictionBuffer> result = new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            protected AutocompletePredictionBuffer createFailedResult(Status status) {
                return buffer(status.getStatusCode(), null);
            }
        };
        if (!Geocoder.isPresent()) {
            result.setResult(buffer(CommonStatusCodes.ERROR, null));
            return result;
        }
        final Geocoder geocoder = new Geocoder(client.getContext(), Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    result.setResult(buffer(CommonStatusCodes.SUCCESS, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    result.setResult(buffer(CommonStatusCodes.ERROR, null));
                }
            };
            if (bounds == null) {
                geocoder.getFromLocationName(query, MAX_PREDICTIONS, listener);
            } else {
                geocoder.getFromLocationName(query, MAX_PREDICTIONS, bounds.southwest.latitude,
                        bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude, listener);
            }
            return result;
        }
        // Before API 33 the Geocoder only answers by blocking, so it runs on a thread of its own.
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = bounds == null
                            ? geocoder.getFromLocationName(query, MAX_PREDICTIONS)
                            : geocoder.getFromLocationName(query, MAX_PREDICTIONS, bounds.southwest.latitude,
                            bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude);
                    result.setResult(buffer(CommonStatusCodes.SUCCESS, addresses));
                } catch (IOException | RuntimeException e) {
                    result.setResult(buffer(CommonStatusCodes.ERROR, null));
                }
            }
        }.start();
        return result;
    }

    private static AutocompletePredictionBuffer buffer(int statusCode, List<Address> addresses) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                String text = fullText(address);
                if (text != null) {
                    predictions.add(new AutocompletePrediction(text, placeId(address, text)));
                }
            }
        }
        return new AutocompletePredictionBuffer(new Status(statusCode), predictions);
    }

    private static String fullText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                text.append(text.length() > 0 ? ", " : "").append(address.getAddressLine(i));
            }
        }
        if (text.length() == 0) {
            return address.getFeatureName();
        }
        return text.toString();
    }

    private static String placeId(Address address, String text) {
        if (address.hasLatitude() && address.hasLongitude()) {
            return String.format(Locale.US, "%.6f,%.6f", address.getLatitude(), address.getLongitude());
        }
        return UUID.nameUUIDFromBytes(text.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
