// Stand-in for the cronapi library: finds the application's queries in queries.json.
package cronapi;

import com.google.gson.JsonObject;

import java.util.Optional;

public class QueryManager {

    public static Optional<JsonObject> findQuery(String id) {
        return Optional.ofNullable(AppConfig.read("queries.json").getAsJsonObject(id));
    }
}
