/*
 * Builds Volley requests for JSON object responses, with optional caller headers and a progress
 * dialog. initiateRequest shows the dialog when asked and hands the response with its url, or the
 * error, to a ServiceJsonResponse before dismissing the dialog. It tags the request from a string
 * resource and returns it unsent for the caller to queue. The instance keeps the application
 * context from the last call, and cancelRequest uses it to look up the tag, so initiateRequest
 * must run before cancelRequest.
 */
package raltavo.zeemedia.mystory.servicerequests;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import raltavo.zeemedia.mystory.R;
import raltavo.zeemedia.mystory.customviews.DialogBuilder;
import raltavo.zeemedia.mystory.interfaces.ServiceJsonResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ServiceJsonRequest {
    private static ServiceJsonRequest serviceJsonRequest;
    /**
     * Overwritten by each initiateRequest call and read only by cancelRequest.
     */
    private Context context;

    private ServiceJsonRequest() {
    }

    public static ServiceJsonRequest getInstance() {
        try {
            if (serviceJsonRequest == null) {
                serviceJsonRequest = new ServiceJsonRequest();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serviceJsonRequest;
    }

    public JsonObjectRequest initiateRequest(Context context, final ServiceJsonResponse objectResponse, final String url, JSONObject requestParameter,
                                             int requestType, boolean progressVisibility, final HashMap<String, String> headers) {
        // The long-lived singleton keeps the application context, not the caller's context; the
        // caller's context is still used for the dialog and the tag lookup below.
        this.context = context.getApplicationContext();
        Dialog progressDialog = null;
        JsonObjectRequest jsonObjectRequest = null;

        if (progressVisibility) {
            progressDialog = DialogBuilder.getDialogBuilderInstance().progressDialog(context);
        }

        final Dialog finalProgressDialog = progressDialog;

        jsonObjectRequest = new JsonObjectRequest(requestType, url, requestParameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The url is passed back so that one listener shared by several calls
                            // can tell which endpoint answered.
                            objectResponse.jsonObjectResponse(response, url);
                            DialogBuilder.getDialogBuilderInstance().dismissDialog(finalProgressDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    objectResponse.errorResponse(error);
                    DialogBuilder.getDialogBuilderInstance().dismissDialog(finalProgressDialog);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }) {
            // Sends the caller's map as it is, or an empty map when headers is null, which adds no
            // extra headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> requestHeaders = new HashMap<>();
                if (headers != null) {
                    requestHeaders = headers;
                }
                return requestHeaders;
            }
        };

        // cancelRequest looks up the same resource, so both sides use the same tag.
        jsonObjectRequest.setTag(context.getString(R.string.cancel_json_object));

        // With zero retries, a failure goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }


    public void cancelRequest(RequestQueue requestQueue) {
        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(context.getString(R.string.cancel_json_object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
