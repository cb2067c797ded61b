/*
 * Stand-in for the array type of a J2ME JSON library that no registry serves, so the catalogue
 * client (Haptics) compiles and runs on MicroEmulator. Only the members Haptics calls; each hands
 * on to org.json's JSONArray and turns its errors into JsonException.
 */
package lib.json.core;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray {

    private final JSONArray array;

    JsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    /** The element at index, which must be an object. */
    public JsonObject get(int index) throws JsonException {
        try {
            return new JsonObject(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
