/*
 * Registers the device for push messages through Google Cloud Messaging and reports the device
 * token to the app's backend for the given user. registerOnGCM is the entry point. After
 * confirming Google Play services, it reuses a token saved in preferences. When no token is saved,
 * or the saved version code differs from the installed one, it fetches a new token on an AsyncTask
 * and saves it together with the version code. Either path ends in notificationRegistration, which
 * POSTs the token, platform, user GUID, app version name and API version as JSON through the
 * shared Volley queue, with this object as the listener.
 */
package raltavo.zeemedia.mystory.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;
import raltavo.zeemedia.mystory.models.requests.UserNotificationsRequest;
import raltavo.zeemedia.mystory.servicerequests.ServiceJsonRequest;
import raltavo.zeemedia.mystory.servicerequests.SingleServiceInstance;
import raltavo.zeemedia.mystory.utils.PreferenceConnector;

import org.json.JSONObject;

public class GCMClass implements ServiceJsonResponse {

    /**
     * Set in registerOnGCM; the background task creates it again only if it is still null.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Token sent to the backend; it starts empty and is filled from preferences or a fresh
     * registration, and notificationRegistration reads it, so it must be set before that runs.
     */
    public String registrationID = "";
    private Activity activity;
    private String userGUID;

    public GCMClass(Activity activity, String userGUID) {
        this.activity = activity;
        this.userGUID = userGUID;
    }

    /**
     * Needs a live Activity, since it may show a Play services dialog or a toast. A saved token
     * with saved version 3 while the installed versionCode is 4 triggers a fresh registration;
     * with no saved version, the default 1 is compared instead. Exceptions inside the try are
     * printed and stop the flow.
     */
    public void registerOnGCM() {

        if (checkGooglePlayServices(activity)) {

            try {
                gcm = GoogleCloudMessaging.getInstance(activity);

                // Besides returning it, this copies a saved token into registrationID.
                registrationID = getRegistrationID(activity);

                // re-register when no id is stored or the app version changed
                if (registrationID.equals("") || PreferenceConnector.readInteger(activity, activity.getString(R.string.key_app_version_number), 1) != getAppVersion(activity))
                    registerInBackground();
                else
                    notificationRegistration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // device not supported.
            CustomToast.displayToast(activity, activity.getString(R.string.device_not_supported));
        }
    }

    /**
     * Runs on whichever thread calls it: the caller's thread from registerOnGCM, or the AsyncTask
     * worker after a fresh token.
     */
    private void notificationRegistration() {

        String appVersion = null;

        // get application version
        try {
            // If the package lookup fails, appVersion stays null and the request is still built
            // and sent with that null platform version.
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // create request to register for notification.
        UserNotificationsRequest userNotificationsRequest = new UserNotificationsRequest();
        userNotificationsRequest.setDeviceToken(registrationID);
        userNotificationsRequest.setPlatform(activity.getString(R.string.platform));
        userNotificationsRequest.setUserGUID(userGUID);
        userNotificationsRequest.setPlatformVersion(appVersion);
        userNotificationsRequest.setWionApiVersion(activity.getString(R.string.api_version));

        JSONObject jsonObject = JsonHelper.buildJson(userNotificationsRequest);

        // Passing this as the listener routes the reply to jsonObjectResponse or errorResponse.
        JsonObjectRequest gcmRegistrationRequest = ServiceJsonRequest.getInstance().initiateRequest(activity, this, activity.getString(R.string.push_notification_reg_url), jsonObject, Request.Method.POST, false, null);

        SingleServiceInstance.getInstance(activity).addToRequestQueue(gcmRegistrationRequest);
    }

    /**
     * Returns the saved token, or the empty default when none is saved; a found token is also
     * assigned to registrationID.
     */
    private String getRegistrationID(Context context) {

        String registration_id = PreferenceConnector.readString(context, context.getString(R.string.key_registration_id), "");

        if (registration_id.equals(""))
            return "";
        else {
            registrationID = registration_id;
            return registrationID;
        }
    }

    /**
     * gcm.register blocks on the network, so it runs in doInBackground off the calling thread;
     * onPreExecute and onPostExecute add nothing beyond the superclass calls.
     */
    private void registerInBackground() {

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
            }

            @Override
            protected Object doInBackground(Object... params) {

                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }

                    // Fetches a token for the sender id in the project_id resource; if this
                    // throws, nothing below runs, so neither token nor version is saved and the
                    // next registerOnGCM retries.
                    registrationID = gcm.register(activity.getString(R.string.project_id));

                    // Saving the version code with the token lets later calls skip re-registration
                    // until the installed version changes.
                    PreferenceConnector.writeInteger(activity, activity.getString(R.string.key_app_version_number), getAppVersion(activity));
                    PreferenceConnector.writeString(activity, activity.getString(R.string.key_registration_id), registrationID);

                    // The backend call is made only after the new token is saved.
                    notificationRegistration();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(null, null, null);

    }

    /**
     * Returns the installed versionCode, used both when saving and when comparing the version.
     */
    public int getAppVersion(Context context) {

        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes an unchecked exception; both callers here catch Exception,
            // so it ends registration with a printed stack trace.
            throw new RuntimeException(context.getString(R.string.runtime_exception) + " " + e);
        }
    }

    /**
     * Returns false when Play services is not ready. For errors the user can fix, it first shows
     * an error dialog with request code 1, and registerOnGCM then also shows its unsupported
     * toast.
     */
    public boolean checkGooglePlayServices(Activity ctx) {

        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(ctx);
            if (result != ConnectionResult.SUCCESS) {
                if (googleAPI.isUserResolvableError(result)) {
                    googleAPI.getErrorDialog(ctx, result, 1).show();
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void jsonObjectResponse(JSONObject response, String serviceUrl) {

        if (response.optBoolean(activity.getString(R.string.status))) {

        }
    }

    @Override
    public void errorResponse(VolleyError error) {

    }
}
