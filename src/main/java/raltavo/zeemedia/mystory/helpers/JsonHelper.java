package raltavo.zeemedia.mystory.helpers;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Maps JSON to the models and back with Gson, so @SerializedName keys apply. No method throws:
 * null or unreadable input gives null.
 */
public final class JsonHelper {

    private static final Gson gson = new Gson();

    private JsonHelper() {

    }

    public static <T> T parseJson(JSONObject jsonObject, Class<T> type) {
        if (jsonObject == null) {
            return null;
        }
        return parseJson(jsonObject.toString(), type);
    }

    /**
     * Text that is not a JSON object of the type, such as an error message, gives null.
     */
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            if (json != null) {
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject buildJson(Object object) {
        try {
            return new JSONObject(gson.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray buildJsonArray(List<?> list) {
        try {
            return new JSONArray(gson.toJson(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
