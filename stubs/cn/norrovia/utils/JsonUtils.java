package cn.norrovia.utils;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for the SDK core's JSON helpers: null-safe getters that give def for a missing key or a
 * value of another type.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JsonObject asObject(JsonValue value, JsonObject def) {
        return value != null && value.isObject() ? value.asObject() : def;
    }

    private static JsonValue get(JsonObject object, String key) {
        return object == null ? null : object.get(key);
    }

    /**
     * A string as it is; a number or other value as its JSON text.
     */
    public static String getString(JsonObject object, String key, String def) {
        JsonValue value = get(object, key);
        if (value == null || value.isNull()) {
            return def;
        }
        return value.isString() ? value.asString() : value.toString();
    }

    /**
     * A number, or a string that holds one.
     */
    public static int getInt(JsonObject object, String key, int def) {
        JsonValue value = get(object, key);
        try {
            if (value != null && value.isNumber()) {
                return value.asInt();
            }
            return value != null && value.isString() ? Integer.parseInt(value.asString().trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(JsonObject object, String key, boolean def) {
        JsonValue value = get(object, key);
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static JsonObject getObject(JsonObject object, String key, JsonObject def) {
        return asObject(get(object, key), def);
    }

    public static JsonArray getArray(JsonObject object, String key, JsonArray def) {
        JsonValue value = get(object, key);
        return value != null && value.isArray() ? value.asArray() : def;
    }
}
