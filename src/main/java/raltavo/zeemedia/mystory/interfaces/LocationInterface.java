/*
 * Callback pair for a location lookup: a Location on success, a message on failure.
 */
package raltavo.zeemedia.mystory.interfaces;

import android.location.Location;

public interface LocationInterface {

    void onLocationRetrievalFailed(String message);

    void onLocationReceived(Location location);
}
