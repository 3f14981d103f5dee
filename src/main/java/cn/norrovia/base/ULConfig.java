/*
 * Loads the config JSON from the app's assets on the first request and hands the same parsed
 * object to every later caller.
 */
package cn.norrovia.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The game's configuration, parsed once from assets/config.json.
 */
public class ULConfig {
    private static final String CONFIG_FILE = "config.json";
    private static JsonObject configJsonObject;

    public static synchronized JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            // Needs ULApplication.onCreate to have stored the application first; a read failure
            // becomes an IllegalStateException and leaves the field null, so the next call tries
            // again.
            try (Reader reader = new InputStreamReader(
                    ULApplication.getMApplication().getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
                configJsonObject = Json.parse(reader).asObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
            }
        }
        return configJsonObject;
    }
}
