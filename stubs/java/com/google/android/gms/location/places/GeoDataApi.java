package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Places SDK's GeoDataApi: autocomplete predictions are the addresses the
 * platform's Geocoder finds for the text (the app gives no bounds). Each address with coordinates
 * gives its address lines as the full text, and its coordinates "latitude,longitude" as place id.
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
        // The bounds and the filter are ignored here, whereas the Places SDK biases predictions
        // toward the bounds and narrows them by the filter.
        new Geocoder(client.getContext(), Locale.getDefault()).getFromLocationName(query, MAX_PREDICTIONS,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        result.setResult(buffer(CommonStatusCodes.SUCCESS, addresses));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        result.setResult(buffer(CommonStatusCodes.ERROR, null));
                    }
                });
        return result;
    }

    private static AutocompletePredictionBuffer buffer(int statusCode, List<Address> addresses) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                String text = fullText(address);
                if (text != null && address.hasLatitude() && address.hasLongitude()) {
                    // The Places SDK gives opaque place ids, but ids here are coordinates to six
                    // decimals, so 48.8584 and 2.2945 give 48.858400,2.294500.
                    predictions.add(new AutocompletePrediction(text, String.format(Locale.US, "%.6f,%.6f",
                            address.getLatitude(), address.getLongitude())));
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
}
