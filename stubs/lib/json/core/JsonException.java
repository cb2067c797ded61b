/*
 * Stand-in for the exception of a J2ME JSON library that no registry serves, so the catalogue
 * client (Haptics) compiles and runs on MicroEmulator. Thrown by JsonObject and JsonArray for a
 * null or malformed reply, a missing key or a value of the wrong type.
 */
package lib.json.core;

public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
