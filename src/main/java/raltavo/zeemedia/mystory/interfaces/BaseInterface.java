/*
 * Failure callback for a Volley request, inherited by both JSON response interfaces.
 */
package raltavo.zeemedia.mystory.interfaces;

import com.android.volley.VolleyError;

public interface BaseInterface {

    void errorResponse(VolleyError error);
}
