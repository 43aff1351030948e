/*
 * Answers connectivity questions from the active network and, when a connection exists but is not
 * Wi-Fi, shows a toast saying Wi-Fi is preferable.
 */
package raltavo.zeemedia.mystory.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;

public final class NetworkInfo {

    /* Check for internet connectivity and Wifi Connection */
    public static void checkNetworkConnectivity(Context context) {
        try {
            // Nothing is shown when offline; the toast is only for a working non-Wi-Fi connection.
            if (isConnected(context)) {
            	checkWifiConnectivity(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Checks if internet available or not*/
    public static boolean isConnected(Context context) {

        android.net.NetworkInfo networkInfo = null;
        try {
            networkInfo = getNetworkInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False when there is no active network, when it is not connected, and when looking it up
        // throws.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static android.net.NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getting the service throws, the manager stays null and this call throws, which the
        // callers catch and treat as no network.
        return connectivityManager.getActiveNetworkInfo();
    }

    private static boolean isConnectedWifi(Context context) {

        android.net.NetworkInfo networkInfo = null;
        try {
            networkInfo = getNetworkInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wi-Fi here means connected and of TYPE_WIFI; mobile data and every other type count as
        // not Wi-Fi.
        return networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void checkWifiConnectivity(Context context) {
        try {
            if (!isConnectedWifi(context)) {
            	CustomToast.displayToast(context, context.getString(R.string.wifi_network_is_preferable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
