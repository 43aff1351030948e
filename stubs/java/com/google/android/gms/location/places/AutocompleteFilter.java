package com.google.android.gms.location.places;

/**
 * Stand-in for the Places SDK's AutocompleteFilter. The given code passes no filter, so it holds
 * nothing.
 */
public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
