package raltavo.zeemedia.mystory.servicerequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process. It is built on the application context, so
 * it outlives the activity that first asked for it.
 */
public final class SingleServiceInstance {
    private static SingleServiceInstance singleServiceInstance;
    private final RequestQueue requestQueue;

    private SingleServiceInstance(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SingleServiceInstance getInstance(Context context) {
        if (singleServiceInstance == null) {
            singleServiceInstance = new SingleServiceInstance(context);
        }
        return singleServiceInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
