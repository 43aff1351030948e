/*
 * Turns Volley errors into toast messages through one shared instance. getInstance stores the
 * activity used for every toast, so it must be called before handleError. A lost connection gets a
 * fixed message, and other errors show the message parsed from the server's response body.
 */
package raltavo.zeemedia.mystory.utils;

import android.app.Activity;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.CustomToast;
import raltavo.zeemedia.mystory.helpers.JsonHelper;
import raltavo.zeemedia.mystory.models.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorHandler {
    private static ErrorHandler errorHandler = null;
    /**
     * Static and replaced on each getInstance call, so toasts go to whichever activity asked last.
     */
    private static Activity context;

    private ErrorHandler() {

    }

    public static ErrorHandler getInstance(Activity context) {
        try {
            if (errorHandler == null) {
                errorHandler = new ErrorHandler();
            }
            ErrorHandler.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorHandler;
    }

    /**
     * Returns null when the error has no response or no body; otherwise the body bytes are decoded
     * with the platform default charset and parsed as JSON into a Response.
     */
    private static Response errorParser(VolleyError error) {
        Response errorModel = null;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String errorMsg = new String(error.networkResponse.data);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorModel = JsonHelper.parseJson(jsonObject, Response.class);
        }
        return errorModel;
    }

    public void handleError(VolleyError error) {
        try {
            if (error instanceof NoConnectionError) {
                CustomToast.displayToast(context, context.getString(R.string.please_connect_to_internet));
            } else {
                Response errorResponse = errorParser(error);
                // When the body gives no Response, no toast is shown at all.
                if (errorResponse != null) {
                    CustomToast.displayToast(context,errorResponse.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
