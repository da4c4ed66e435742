// Stand-in for Minecraft's data pack listing: the JSON files under data/<namespace>/<folder>/, by id.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class DataFiles {
    private DataFiles() {
    }

    public static Map<Identifier, JsonObject> list(String folder) {
        Map<Identifier, JsonObject> files = new TreeMap<>();
        new ResourceManager("data").listResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            String path = id.getPath();
            try (Reader reader = resource.openAsReader()) {
                files.put(Identifier.fromNamespaceAndPath(id.getNamespace(), path.substring(folder.length() + 1, path.length() - ".json".length())),
                        JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException exception) {
                throw new IllegalStateException("Cannot read " + id, exception);
            }
        });
        return files;
    }
}
