/*
 * Builds Volley requests that expect a JSON array back, all through one shared instance.
 * initiateRequest can show a progress dialog, then wires success and error listeners that pass the
 * result to a ServiceJsonArrayResponse and dismiss that dialog. It tags the request and returns it
 * unsent, so the caller must add it to a RequestQueue. cancelRequest later drops every request
 * carrying the shared tag from a given queue.
 */
package raltavo.zeemedia.mystory.servicerequests;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonArrayResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServiceJsonArrayRequest {

    /**
     * Created on the first getInstance call and reused after that; the class holds no other state.
     */
    private static ServiceJsonArrayRequest serviceJsonArrayRequest;

    /**
     * Every request built here gets this same tag, so a cancel cannot single out one request.
     */
    private static final String CANCEL_TAG = "cancel_json_array";

    private ServiceJsonArrayRequest() {
    }

    public static ServiceJsonArrayRequest getInstance() {
        try {
            if (serviceJsonArrayRequest == null) {
                serviceJsonArrayRequest = new ServiceJsonArrayRequest();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceJsonArrayRequest;
    }

    /**
     * Returns null if anything throws while the request is being built.
     */
    public JsonArrayRequest initiateRequest(Context context, final ServiceJsonArrayResponse jsonArrayResponse, String url, JSONObject requestParameter,
                                            int requestType, boolean progressVisibility) {
        Dialog progressDialog = null;
        JsonArrayRequest jsonArrayRequest = null;

        try {
            if (progressVisibility) {
                progressDialog = DialogBuilder.getDialogBuilderInstance().progressDialog(context);
            }

            // The listeners are anonymous classes, so they need an effectively final copy of the
            // dialog, which stays null when progressVisibility is false.
            final Dialog finalProgressDialog = progressDialog;

            jsonArrayRequest = new JsonArrayRequest(requestType, url, requestParameter,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            jsonArrayResponse.readJsonArrayResponse(response);
                            DialogBuilder.getDialogBuilderInstance().dismissDialog(finalProgressDialog);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    jsonArrayResponse.errorResponse(error);
                    DialogBuilder.getDialogBuilderInstance().dismissDialog(finalProgressDialog);
                }
            });

            jsonArrayRequest.setTag(CANCEL_TAG);

            // With zero retries, a failed attempt goes straight to the error listener instead of
            // being sent again, so the backoff multiplier has no effect.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArrayRequest;
    }

    public void cancelRequest(RequestQueue requestQueue) {
        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(CANCEL_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
