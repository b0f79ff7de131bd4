// Stand-in for the JSON converter the app's preference helper and screens used, not the vendor's code:
// hands on to Gson.
package lib.json.core;

import com.google.gson.Gson;

public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
