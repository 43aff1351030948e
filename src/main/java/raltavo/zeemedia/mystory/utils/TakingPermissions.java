/*
 * Places a phone call to the number stored in the app configuration, asking for the CALL_PHONE
 * runtime permission first when it is missing. callPermissions either requests the permission or,
 * if it is already granted, goes straight to makeCall, which looks up the configuration record and
 * starts the call intent.
 */
package raltavo.zeemedia.mystory.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.dao.ConfigurationDAO;
import raltavo.zeemedia.mystory.db.DataBaseContext;
import raltavo.zeemedia.mystory.models.response.Configuration;

public final class TakingPermissions {

    public static void callPermissions(Activity activity) {

        try {

            if (ContextCompat
                    .checkSelfPermission(activity,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // Both branches send the same request under Constants.CALL_PERMISSION; the answer
                // arrives later through the activity's permission-result callback, so this path
                // places no call itself.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CALL_PHONE)) {

                    ActivityCompat.requestPermissions(
                            activity, new String[]{
                                    Manifest.permission.CALL_PHONE},
                            Constants.CALL_PERMISSION);

                } else {

                    // No explanation needed, we can request the
                    // permission.

                    ActivityCompat
                            .requestPermissions(
                                    activity, new String[]{Manifest.permission.CALL_PHONE},
                                    Constants.CALL_PERMISSION);


                }
            } else {
                makeCall(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void makeCall(Activity activity) {
        // When the configuration record or its media section is missing, nothing happens and no
        // message is shown; the toast below appears only for a null or empty number.
        Configuration configuration = ConfigurationDAO.getInstance().getConfigurationRecord(DataBaseContext.getDBObject(1));
        if (configuration != null) {
            Configuration.MediaConfiguration mediaConfiguration = configuration.configuration;
            if (mediaConfiguration != null) {
                String phoneNumber = mediaConfiguration.phonenumber;
                if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    // ACTION_CALL needs CALL_PHONE, and makeCall is public and can be reached
                    // without callPermissions, so it checks again and returns silently when the
                    // permission is not held.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        // A failure to launch the call, such as no activity handling the intent,
                        // is printed and swallowed.
                        activity.startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomToast.displayToast(activity, activity.getString(R.string.sry_cannot_make_call));
                }
            }
        }
    }

}
