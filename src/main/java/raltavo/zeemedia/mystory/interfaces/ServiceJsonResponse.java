/*
 * Callback for a JSON object reply, also given the service URL so one listener can serve several
 * endpoints; GCMClass implements it.
 */
package raltavo.zeemedia.mystory.interfaces;

import org.json.JSONObject;

public interface ServiceJsonResponse extends BaseInterface {

    void jsonObjectResponse(JSONObject response, String serviceUrl);
}
