/*
 * Loads, parses and saves filter presets as an immutable record, from two sources: JSON resources
 * under the presets folder of the sokosort namespace, and JSON files in a user directory. Both
 * load paths sort their inputs and parse each file separately through fromJson, skipping any file
 * that fails so the others still load. fromJson and saveUserPreset share one layout: top-level id,
 * display_name, tooltip and display_icon, plus a filters object holding prio, enabled and four
 * string arrays. ensureUserPresetDirectory runs before each user load or save, creating the folder
 * and a template.json that loading ignores.
 */
package net.raldafen.sokosort.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public record BuiltInFilterPreset(
        String id,
        String displayName,
        String englishName,
        String tooltip,
        String englishTooltip,
        String displayIcon,
        boolean enabled,
        int priority,
        List<String> includeItems,
        List<String> excludeItems,
        List<String> includeTags,
        List<String> excludeTags
) {
    /**
     * Shared immutable empty result for the early exits of both load methods.
     */
    private static final List<BuiltInFilterPreset> EMPTY = List.of();

    /**
     * Copies each list so the record cannot be changed through the caller's lists afterwards;
     * List.copyOf also throws on a null list or a null element.
     */
    public BuiltInFilterPreset {
        includeItems = List.copyOf(includeItems);
        excludeItems = List.copyOf(excludeItems);
        includeTags = List.copyOf(includeTags);
        excludeTags = List.copyOf(excludeTags);
    }

    /**
     * Returns an empty list while the client or its resource manager is not available. Presets are
     * read in the selected language, with English names and tooltips kept alongside.
     */
    public static List<BuiltInFilterPreset> loadAll() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getResourceManager() == null) {
            return EMPTY;
        }

        List<BuiltInFilterPreset> presets = new ArrayList<>();
        String language = minecraft.getLanguageManager().getSelected();
        Map<Identifier, Resource> resources = minecraft.getResourceManager()
                .listResources("presets", BuiltInFilterPreset::isPresetResource);

        // Sorting by the full identifier gives a stable load order independent of map order, e.g.
        // sokosort:presets/a.json before sokosort:presets/b.json.
        resources.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getKey().toString()))
                .forEach(entry -> readPreset(entry.getValue(), language, presets));

        return List.copyOf(presets);
    }

    /**
     * Accepts only .json paths in the sokosort namespace, so presets folders from other namespaces
     * are ignored.
     */
    private static boolean isPresetResource(Identifier id) {
        return "sokosort".equals(id.getNamespace()) && id.getPath().endsWith(".json");
    }

    /**
     * A non-object root, a field of the wrong type or a read failure throws here, and the catch
     * drops just that one preset.
     */
    private static void readPreset(Resource resource, String language, List<BuiltInFilterPreset> presets) {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            presets.add(fromJson(json, language));
        } catch (RuntimeException | IOException ignored) {
        }
    }

    /**
     * A missing or non-object filters entry becomes an empty object, so the filter fields take
     * their defaults: enabled true, priority 0, empty lists. A blank id is replaced by preset, but
     * the display name still falls back to the id as read. Example: display_name
     * {"de_de":"Erze","en_us":"Ores"} read with fr_fr gives both displayName and englishName Ores.
     */
    private static BuiltInFilterPreset fromJson(JsonObject json, String language) {
        String id = getString(json, "id", "");
        JsonObject filters = json.has("filters") && json.get("filters").isJsonObject()
                ? json.getAsJsonObject("filters")
                : new JsonObject();

        return new BuiltInFilterPreset(
                id.isBlank() ? "preset" : id,
                getDisplayName(json, language, id),
                getDisplayName(json, "en_us", id),
                getLocalizedText(json, "tooltip", language, ""),
                getLocalizedText(json, "tooltip", "en_us", ""),
                getString(json, "display_icon", ""),
                getBoolean(filters, "enabled", true),
                getInt(filters, "prio", 0),
                getStringList(filters, "items_inc"),
                getStringList(filters, "items_exc"),
                getStringList(filters, "tags_inc"),
                getStringList(filters, "tags_exc")
        );
    }

    /**
     * A null directory gives an empty list. The directory and template are created first, then
     * each .json file other than template.json is parsed in path order; if the folder cannot be
     * listed the whole result is empty.
     */
    public static List<BuiltInFilterPreset> loadUserPresets(Path directory) {
        if (directory == null) {
            return EMPTY;
        }

        List<BuiltInFilterPreset> presets = new ArrayList<>();
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        ensureUserPresetDirectory(directory);

        try (Stream<Path> paths = Files.list(directory)) {
            paths.filter(path -> path.getFileName().toString().endsWith(".json"))
                    .filter(path -> !path.getFileName().toString().equals("template.json"))
                    .sorted()
                    .forEach(path -> readUserPreset(path, language, presets));
        } catch (IOException ignored) {
            return EMPTY;
        }

        return List.copyOf(presets);
    }

    private static void readUserPreset(Path path, String language, List<BuiltInFilterPreset> presets) {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            presets.add(fromJson(json, language));
        } catch (RuntimeException | IOException ignored) {
        }
    }

    /**
     * Does nothing for a null preset or directory. The file name comes from the display name, or
     * from the id when that is blank, so a preset whose name maps to an existing file replaces it.
     */
    public static void saveUserPreset(BuiltInFilterPreset preset, Path directory) {
        if (preset == null || directory == null) {
            return;
        }

        ensureUserPresetDirectory(directory);
        Path file = directory.resolve(safeFileName(preset.displayName().isBlank() ? preset.id() : preset.displayName()) + ".json");
        try (Writer writer = Files.newBufferedWriter(file)) {
            JsonObject json = new JsonObject();
            json.addProperty("id", preset.id());
            json.addProperty("version", 1);
            json.addProperty("author", "");

            JsonObject display = new JsonObject();
            // The text is stored under the selected language; if that language is en_us, the en_us
            // entry added next replaces it with the English name, since a JsonObject holds one
            // value per key.
            display.addProperty(Minecraft.getInstance().getLanguageManager().getSelected(), preset.displayName());
            if (!preset.englishName().isBlank()) {
                display.addProperty("en_us", preset.englishName());
            }
            json.add("display_name", display);
            json.addProperty("display_icon", preset.displayIcon());

            JsonObject tooltip = new JsonObject();
            tooltip.addProperty(Minecraft.getInstance().getLanguageManager().getSelected(), preset.tooltip());
            if (!preset.englishTooltip().isBlank()) {
                tooltip.addProperty("en_us", preset.englishTooltip());
            }
            json.add("tooltip", tooltip);

            json.add("filters", filtersToJson(preset));
            // The keys written here are the ones fromJson reads, so a saved preset loads back with
            // the same fields; version and author are written but not read back.
            writer.write(json.toString());
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes template.json only when it is absent, so edits to an existing template are kept. IO
     * failures are ignored, and loading then works with whatever the folder already holds.
     */
    private static void ensureUserPresetDirectory(Path directory) {
        try {
            Files.createDirectories(directory);
            Path template = directory.resolve("template.json");
            if (Files.notExists(template)) {
                try (Writer writer = Files.newBufferedWriter(template)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("_comment", "Copy this file and rename it to create a user preset.");
                    json.addProperty("id", "example");
                    json.addProperty("version", 1);
                    json.addProperty("author", "player");
                    // Stored as plain strings, which getDisplayName and getLocalizedText accept as
                    // well as per-language objects.
                    json.addProperty("display_name", "Example");
                    json.addProperty("display_icon", "minecraft:chest");
                    json.addProperty("tooltip", "Example user preset");

                    JsonObject filters = new JsonObject();
                    filters.addProperty("prio", 1);
                    filters.addProperty("enabled", true);
                    filters.add("items_inc", new JsonArray());
                    filters.add("items_exc", new JsonArray());
                    filters.add("tags_inc", new JsonArray());
                    filters.add("tags_exc", new JsonArray());
                    json.add("filters", filters);

                    writer.write(json.toString());
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Key names must stay in step with fromJson, which reads prio, enabled and the same four
     * arrays.
     */
    private static JsonObject filtersToJson(BuiltInFilterPreset preset) {
        JsonObject filters = new JsonObject();
        filters.addProperty("prio", preset.priority());
        filters.addProperty("enabled", preset.enabled());
        filters.add("items_inc", stringArray(preset.includeItems()));
        filters.add("items_exc", stringArray(preset.excludeItems()));
        filters.add("tags_inc", stringArray(preset.includeTags()));
        filters.add("tags_exc", stringArray(preset.excludeTags()));
        return filters;
    }

    private static JsonArray stringArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Replaces each ASCII character other than a letter, digit, underscore or hyphen with an
     * underscore and keeps non-ASCII characters: My Ores! becomes My_Ores_. A result equal to
     * template in any letter case gets an underscore appended, so a save cannot write over the
     * template file that loading skips.
     */
    private static String safeFileName(String value) {
        String normalized = value.replaceAll("[\\p{ASCII}&&[^a-zA-Z0-9_-]]", "_");
        if (normalized.equalsIgnoreCase("template")) {
            normalized += "_";
        }
        return normalized.isBlank() ? "preset" : normalized;
    }

    /**
     * Lookup order: the requested language, then en_us, then the first entry of the object, and
     * the fallback only when the key is absent or the object is empty; a non-object value is read
     * as a plain string.
     */
    private static String getDisplayName(JsonObject json, String language, String fallback) {
        JsonElement element = json.get("display_name");
        if (element == null) {
            return fallback;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(language)) {
                return object.get(language).getAsString();
            }
            if (object.has("en_us")) {
                return object.get("en_us").getAsString();
            }
            return object.entrySet().isEmpty()
                    ? fallback
                    : object.entrySet().iterator().next().getValue().getAsString();
        }
        return element.getAsString();
    }

    /**
     * Same lookup order as getDisplayName, applied to the named field with its own fallback.
     */
    private static String getLocalizedText(JsonObject json, String name, String language, String fallback) {
        JsonElement element = json.get(name);
        if (element == null) {
            return fallback;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(language)) {
                return object.get(language).getAsString();
            }
            if (object.has("en_us")) {
                return object.get("en_us").getAsString();
            }
            return object.entrySet().isEmpty()
                    ? fallback
                    : object.entrySet().iterator().next().getValue().getAsString();
        }
        return element.getAsString();
    }

    /**
     * These helpers use the fallback only when the key is missing; a present value of the wrong
     * type throws, and the caller's catch then skips the whole preset.
     */
    private static String getString(JsonObject json, String name, String fallback) {
        return json.has(name) ? json.get(name).getAsString() : fallback;
    }

    private static boolean getBoolean(JsonObject json, String name, boolean fallback) {
        return json.has(name) ? json.get(name).getAsBoolean() : fallback;
    }

    private static int getInt(JsonObject json, String name, int fallback) {
        return json.has(name) ? json.get(name).getAsInt() : fallback;
    }

    /**
     * Missing or non-array fields give an empty list; entries are trimmed and blank ones dropped,
     * so [" minecraft:stone ", ""] yields [minecraft:stone].
     */
    private static List<String> getStringList(JsonObject json, String name) {
        if (!json.has(name) || !json.get(name).isJsonArray()) {
            return List.of();
        }

        JsonArray array = json.getAsJsonArray(name);
        List<String> values = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            String value = element.getAsString().trim();
            if (!value.isBlank()) {
                values.add(value);
            }
        }
        return List.copyOf(values);
    }
}
