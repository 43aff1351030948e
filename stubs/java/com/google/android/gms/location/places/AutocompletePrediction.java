package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for the Places SDK's AutocompletePrediction: one address the Geocoder found, with its
 * full text and a place id.
 */
public final class AutocompletePrediction {

    private final String fullText;
    private final String placeId;

    AutocompletePrediction(String fullText, String placeId) {
        this.fullText = fullText;
        this.placeId = placeId;
    }

    /**
     * The text comes without highlighting, so the style is not used.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    public String getPlaceId() {
        return placeId;
    }
}
