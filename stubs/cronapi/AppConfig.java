// Stand-in for the cronapi library: the application's settings, read from app.config.json.
package cronapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class AppConfig {

    public static JsonObject getJSON() {
        return read("app.config.json");
    }

    static JsonObject read(String resource) {
        try (Scanner scanner = new Scanner(AppConfig.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
