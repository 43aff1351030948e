/*
 * Callback for a request whose reply is a JSON array; failures arrive through the inherited
 * errorResponse.
 */
package raltavo.zeemedia.mystory.interfaces;

import org.json.JSONArray;

public interface ServiceJsonArrayResponse extends BaseInterface{

    void readJsonArrayResponse(JSONArray response);
}
