// Stand-in for Minecraft's Language: resolves translation keys through the en_us lang files on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    public static void load(Collection<String> namespaces, String language) {
        ENTRIES.clear();
        for (String namespace : namespaces) {
            try {
                Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/" + language + ".json");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            ENTRIES.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read lang file for " + namespace, exception);
            }
        }
    }

    /**
     * Lookups are static here, whereas Minecraft resolves keys on the instance from
     * Language.getInstance(); in both, a key with no entry comes back as the key itself.
     */
    public static String getOrDefault(String key) {
        return ENTRIES.getOrDefault(key, key);
    }

    public static boolean has(String key) {
        return ENTRIES.containsKey(key);
    }
}
