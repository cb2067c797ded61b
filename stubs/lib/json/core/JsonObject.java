/*
 * Stand-in for the object type of a J2ME JSON library that no registry serves, so the catalogue
 * client (Haptics) compiles and runs on MicroEmulator. Only the members Haptics calls; each hands
 * on to org.json's JSONObject and turns its errors into JsonException.
 */
package lib.json.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {

    private final JSONObject object;

    /** Parses a reply; null (a failed request), non-JSON text or a top-level array throw. */
    public JsonObject(String text) throws JsonException {
        if (text == null) {
            throw new JsonException("No reply");
        }
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    JsonObject(JSONObject object) {
        this.object = object;
    }

    public int getInt(String key) throws JsonException {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /** Any value comes back as its text, as in the J2ME library: a number 5 gives "5". */
    public String getString(String key) throws JsonException {
        try {
            return object.get(key).toString();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public double getDouble(String key) throws JsonException {
        try {
            return object.getDouble(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public JsonArray getArray(String key) throws JsonException {
        try {
            return new JsonArray(object.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
